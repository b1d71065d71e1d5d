/*
 * Builds and runs the launcher's main window: a clickable logo, a news pane loaded from a URL, and
 * a bottom panel with username, remember box, memory choice, play and options buttons, a message
 * label and a progress bar. The widgets are kept in public statics, so download and launch code
 * can read and update them without a reference to the frame. Pressing play hands the trimmed name
 * and memory label to GameLauncher and starts the downloader thread. At construction, the name and
 * memory fields are pre-filled from the lastlogin and memory files in the working folder.
 */
package it.flood.launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class LauncherFrame extends JFrame
{
    private static final long serialVersionUID = 1L;
    /**
     * Set by the constructor; ConsoleUpdater and OptionsFrame read it, so it must be assigned
     * before either runs.
     */
    public static LauncherFrame lf;
    public static JTextField UsernameField;
    public static JCheckBox PwCheckBox;
    public static JComboBox<String> RamCombobox;
    public static JLabel notificationLabel;
    public static JProgressBar progressBar;
    static JButton playButton;
    static JEditorPane newsPane;
    private static OptionsFrame optionsFrame;

    public LauncherFrame()
    {
        // Assigned first because the OptionsFrame built below reads lf's icon and centres itself
        // on lf.
        lf = this;
        setTitle(Settings.LauncherFrameName);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        try {
            setIconImage(ImageIO.read(LauncherFrame.class.getResource("resources/icon.png")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        getContentPane().setBackground(Color.DARK_GRAY);

        JLabel logo = new JLabel(new ImageIcon(LauncherFrame.class.getResource("resources/logo.png")));
        logo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        logo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(Settings.logoUrl));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        newsPane = new JEditorPane();
        newsPane.setEditable(false);
        try {
            // On failure the error is printed and the pane stays empty; the window still opens.
            newsPane.setPage(Settings.newsUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JScrollPane newsScrollPane = new JScrollPane(newsPane);
        newsScrollPane.setPreferredSize(new Dimension(854, 300));

        JLabel usernameLabel = new JLabel("Nome utente:");
        UsernameField = new JTextField(14);
        PwCheckBox = new JCheckBox("Ricorda");
        PwCheckBox.setOpaque(false);
        JLabel ramLabel = new JLabel("Memoria:");
        RamCombobox = new JComboBox<String>(new String[] { "512 MB", "768 MB", "1 GB", "2 GB", "3 GB", "4 GB" });
        // This default is replaced at the end of the constructor if a memory file names another
        // entry.
        RamCombobox.setSelectedItem("1 GB");
        playButton = new JButton("Gioca");
        playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GameLauncher.username = UsernameField.getText().trim();
                // Stores the label text, for example "1 GB", not a number.
                GameLauncher.Xmx = RamCombobox.getSelectedItem().toString();
                Downloader.startThread();
            }
        });
        optionsFrame = new OptionsFrame();
        JButton optionsButton = new JButton("Opzioni");
        optionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionsFrame.setVisible(true);
            }
        });
        // A single space rather than empty text gives the label a line's height when pack sizes
        // the window.
        notificationLabel = new JLabel(" ");
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        Color labelsColor = new Color(Settings.labelsColor);
        usernameLabel.setForeground(labelsColor);
        PwCheckBox.setForeground(labelsColor);
        ramLabel.setForeground(labelsColor);
        notificationLabel.setForeground(labelsColor);

        JPanel loginPanel = new JPanel();
        loginPanel.setOpaque(false);
        loginPanel.add(usernameLabel);
        loginPanel.add(UsernameField);
        loginPanel.add(PwCheckBox);
        loginPanel.add(ramLabel);
        loginPanel.add(RamCombobox);
        loginPanel.add(playButton);
        loginPanel.add(optionsButton);
        JPanel bottomPanel = new JPanel(new BorderLayout(5, 5));
        bottomPanel.setOpaque(false);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        bottomPanel.add(loginPanel, BorderLayout.NORTH);
        bottomPanel.add(notificationLabel, BorderLayout.CENTER);
        bottomPanel.add(progressBar, BorderLayout.SOUTH);
        add(logo, BorderLayout.NORTH);
        add(newsScrollPane, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);

        String lastlogin = readGameFile("lastlogin");
        // A saved name also means the user had ticked remember, so the box is restored as checked.
        if (lastlogin != null)
        {
            UsernameField.setText(lastlogin.trim());
            PwCheckBox.setSelected(true);
        }
        String memory = readGameFile("memory");
        if (memory != null)
        {
            // The combo box is not editable, so a value that is not among its entries, such as "16
            // GB", leaves "1 GB" selected.
            RamCombobox.setSelectedItem(memory.trim());
        }
    }

    /**
     * Returns the first line of a file in the working folder, or null when the file is missing,
     * empty or unreadable.
     */
    private static String readGameFile(String name)
    {
        File file = new File(Util.getWorkingDirectory(), name);
        if (!file.exists())
        {
            return null;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            br.close();
            return line;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The options button is left enabled; nothing here re-enables the four inputs.
     */
    public static void disableInput()
    {
        UsernameField.setEnabled(false);
        PwCheckBox.setEnabled(false);
        RamCombobox.setEnabled(false);
        playButton.setEnabled(false);
    }

    public static void main(String[] args)
    {
        // Called before the frame is built; the frame itself is then created on the event dispatch
        // thread.
        ConsoleFrame.initialize();
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new LauncherFrame().setVisible(true);
            }
        });
    }
}
