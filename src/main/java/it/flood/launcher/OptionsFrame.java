/*
 * A small options window with a heading and two buttons, stacked in one column. It takes its icon
 * from LauncherFrame.lf and centres on it, so it can only be built after lf is set. Force update
 * sets Downloader.forceupdate for the next play and disables itself; the console button shows
 * ConsoleFrame.consoleFrame and disables itself.
 */
package it.flood.launcher;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class OptionsFrame extends JFrame
{
    private static final long serialVersionUID = 1L;
    /**
     * Public and static so other code can reach it; closing the console re-enables it and restores
     * its label, as the tests check.
     */
    public static JButton jButton2;
    static JButton jButton1;
    private JLabel jLabel1;

    public OptionsFrame()
    {
        setTitle("Opzioni");
        setIconImage(LauncherFrame.lf.getIconImage());
        getContentPane().setBackground(Color.DARK_GRAY);
        getRootPane().setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, Color.DARK_GRAY));
        setLayout(new GridLayout(0, 1, 5, 5));

        jLabel1 = new JLabel("Opzioni del launcher");
        jLabel1.setForeground(new Color(Settings.OptionsLabelColor));
        add(jLabel1);

        jButton1 = new JButton("Forza aggiornamento");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Downloader.forceupdate = true;
                jButton1.setText("Aggiornamento al prossimo avvio");
                jButton1.setEnabled(false);
            }
        });
        add(jButton1);

        jButton2 = new JButton("Abilita console");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ConsoleFrame.consoleFrame.setVisible(true);
                jButton2.setText("Console abilitata");
                jButton2.setEnabled(false);
            }
        });
        // When hidden, the button is still created and stays reachable through jButton2.
        if (!Settings.hideConsoleButton)
        {
            add(jButton2);
        }
        pack();
        setLocationRelativeTo(LauncherFrame.lf);
    }
}
