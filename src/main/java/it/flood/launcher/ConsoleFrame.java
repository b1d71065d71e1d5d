/*
 * Shows everything written to standard output in a window: the constructor lays out a read-only
 * text area in a scroll pane, then redirects System.out into a ConsoleOutput bound to that area.
 * The static initialize method installs the Nimbus look and feel with colours from Settings. It
 * then creates the frame on the event dispatch thread and stores it in consoleFrame without
 * showing it.
 */
package it.flood.launcher;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ConsoleFrame extends JFrame
{
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1 = new JTextArea();
    /**
     * Created in the field initialisers, so it already exists when initComponents redirects
     * System.out to it.
     */
    private ConsoleOutput taOutputStream = new ConsoleOutput(jTextArea1, "Console");
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the task queued by initialize has run.
     */
    public static JFrame consoleFrame;
    
    public ConsoleFrame()
    {
        initComponents();
    }

    private void initComponents()
    {
    	setTitle("Console");
        setSize(870, 287);
        try {
			// A read failure only prints the stack trace and leaves the default icon.
			setIconImage(ImageIO.read(LauncherFrame.class.getResource("resources/icon.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
        jScrollPane1 = new JScrollPane();
        
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	// The launcher window is hidden while the game runs, so closing the console at
            	// that point ends the process. Otherwise the console is only hidden and the
            	// options button is restored so it can be reopened.
            	if(!LauncherFrame.lf.isVisible()){
            		System.exit(0);
            	} else {
            		setVisible(false);
                	OptionsFrame.jButton2.setText("Abilita console");
                	OptionsFrame.jButton2.setEnabled(true);
            	}
            }
          });

        
        jScrollPane1.setBackground(new Color(0,0,0));
        jTextArea1.setEditable(false);
        jTextArea1.setBackground(new Color(0, 0, 0));
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("sansserif", Font.BOLD, 12));
        jTextArea1.setForeground(new Color(204, 204, 204));
        jTextArea1.setRows(5);
        jTextArea1.setToolTipText("");
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(getContentPane());
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 854, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
        );

        getContentPane().setLayout(layout);
        // This affects the whole process: all later System.out output, including download progress
        // lines, goes to the text area instead of the previous stream.
        System.setOut(new PrintStream(taOutputStream));

        pack();
    }
    
    public static void initialize()
    {  
    	
    	try {
            // Only the first look and feel named Nimbus is used; if none is installed, the default
            // stays and none of the colours below is applied.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    UIManager.getLookAndFeelDefaults().put("nimbusOrange", new Color(Settings.progressBarColor));
                    UIManager.getLookAndFeelDefaults().put("PopupMenu[Enabled].backgroundPainter", new FillPainter(Color.ORANGE));
                    UIManager.put("nimbusBlueGrey", new Color(Settings.ComponentsBackground));
        			UIManager.put("nimbusBase", new Color(Settings.ComponentsPartsColor));
        			UIManager.put("nimbusDisabledText", new Color(Settings.DisabledTextColor));
        			UIManager.put("text", new Color(Settings.ActiveTextColor));
        			UIManager.put("nimbusFocus", new Color(Settings.FocusColor));
        			UIManager.put("nimbusBorder", new Color(Settings.BordersColor));
        			UIManager.put("nimbusLightBackground", new Color(Settings.ComponentsLightBackground));
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ConsoleFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(ConsoleFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ConsoleFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(ConsoleFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Construction is queued, so initialize returns before consoleFrame is assigned.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                consoleFrame = new ConsoleFrame();
            }
        });
    }
}
