/*
 * Drives the real launcher end to end. A loopback HTTP server serves the version file, client and
 * natives archives and news page from an in-memory map, and records every path requested. Setup
 * compiles the applet in stubs into a jar, seeds the game folder with a saved name and memory, and
 * starts LauncherFrame.main once. Tests then press buttons on the event thread or call launcher
 * methods directly, and poll the console area or game folder until the game prints its start line.
 * All tests share one launcher, one folder and static state, so the ordered first test must run
 * before the others change them.
 */
package it.flood.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

/** The launcher as a player runs it, against a download server on 127.0.0.1 and the game's stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LauncherTest
{
    /**
     * Response bodies keyed by request path; a path with no entry is answered with 404. The map is
     * concurrent because tests change it while server threads read it.
     */
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Paths in arrival order, cleared before each test.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static byte[] gameJar, libJar;
    static File game;
    static JTextArea console;

    @BeforeAll
    static void startLauncher() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back two lines below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = served.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set before LauncherFrame starts, so anything reading these properties at class load sees
        // this server.
        System.setProperty("launcher.server", url);
        System.setProperty("launcher.news", url + "news.html");

        File classes = Files.createTempDirectory("game").toFile();
        // Needs a JDK compiler and a run from the project root, where the relative stubs path
        // resolves.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.getPath(), "stubs/MinecraftApplet.java");
        gameJar = zip("net/minecraft/client/MinecraftApplet.class", Files.readAllBytes(new File(classes, "net/minecraft/client/MinecraftApplet.class").toPath()));
        libJar = zip("lib", new byte[1]);
        served.put("/versione.txt", "1\n".getBytes());
        // One archive holds the four jars under bin; the natives archive is served only under the
        // Linux name, so the download tests expect a Linux host.
        served.put("/update.zip", zip("bin/minecraft.jar", gameJar, "bin/lwjgl.jar", libJar, "bin/lwjgl_util.jar", libJar, "bin/jinput.jar", libJar));
        served.put("/natives/Linux.zip", zip("bin/natives/liblwjgl.so", new byte[1]));
        served.put("/news.html", "<html><body>Notizie di prova</body></html>".getBytes());

        game = Util.getWorkingDirectory();
        // Clearing the folder and then writing lastlogin and memory gives the first test known
        // values to find.
        Util.deleteGameFolderContent();
        write("lastlogin", "Mario\n");
        write("memory", "2 GB\n");
        LauncherFrame.main(new String[0]);
        waitFor(() -> LauncherFrame.lf != null && LauncherFrame.lf.isShowing());
        // Assumes the console frame's first content component is a scroll pane around a text area.
        console = (JTextArea) ((JScrollPane) ConsoleFrame.consoleFrame.getContentPane().getComponent(0)).getViewport().getView();
    }

    @BeforeEach
    void clear()
    {
        requests.clear();
        console.setText("");
        // Resets the force flag so a click in one test cannot trigger a download in the next.
        Downloader.forceupdate = false;
    }

    @AfterEach
    void endGame()
    {
        LauncherFrame.lf.setVisible(true); // keeps the launcher alive once the game ends
        // Kills each child process and waits for its exit, so a later check on child arguments
        // sees only that test's game.
        ProcessHandle.current().descendants().forEach(p -> { p.destroy(); p.onExit().join(); });
    }

    /**
     * Runs first, before other tests overwrite lastlogin and memory and change the selection.
     */
    @Test
    @Order(1)
    void startShowsWindowFilledFromGameFolder() throws Exception
    {
        assertEquals(Settings.LauncherFrameName, LauncherFrame.lf.getTitle());
        assertEquals("Mario", LauncherFrame.UsernameField.getText());
        assertTrue(LauncherFrame.PwCheckBox.isSelected());
        assertEquals("2 GB", LauncherFrame.RamCombobox.getSelectedItem());
        assertFalse(ConsoleFrame.consoleFrame.isVisible());
        waitFor(() -> LauncherFrame.newsPane.getText().contains("Notizie di prova"));
    }

    @Test
    void firstPlayEmptiesFolderDownloadsUnpacksAndStartsGame() throws Exception
    {
        Util.deleteGameFolderContent();
        // This stray file proves that the download empties the folder before unpacking.
        write("old", "x");
        SwingUtilities.invokeAndWait(() -> LauncherFrame.RamCombobox.setSelectedItem("768 MB"));
        play("Luigi", true);
        waitForGame("Luigi");
        assertTrue(requests.containsAll(List.of("/update.zip", "/natives/Linux.zip")));
        assertFalse(new File(game, "old").exists());
        assertTrue(new File(game, "bin/minecraft.jar").exists() && new File(game, "bin/natives/liblwjgl.so").exists());
        // The downloaded archive is removed after unpacking, and version records the served "1".
        assertFalse(new File(game, "update.zip").exists());
        assertEquals("1", read("version"));
        assertEquals("Luigi", read("lastlogin"));
        assertEquals("768 MB", read("memory"));
        assertEquals(100, LauncherFrame.progressBar.getValue());
        assertFalse(LauncherFrame.lf.isVisible());
    }

    @Test
    void playWhenUpToDateDownloadsNothingAndSavesOnlyWhenRemembered() throws Exception
    {
        installClient();
        play("Peach", false);
        waitForGame("Peach");
        // With version "1" both installed and served, only the version file is fetched, twice;
        // with remember off, lastlogin keeps installClient's "Mario".
        assertEquals(List.of("/versione.txt", "/versione.txt"), requests);
        assertEquals("Mario", read("lastlogin"));
    }

    @Test
    void forceUpdateDownloadsAgainThoughVersionsMatch() throws Exception
    {
        installClient();
        SwingUtilities.invokeAndWait(() -> OptionsFrame.jButton1.doClick());
        play("Yoshi", true);
        waitForGame("Yoshi");
        assertTrue(requests.contains("/update.zip"));
    }

    @Test
    void offlinePlayStartsInstalledGameOnly() throws Exception
    {
        String versionFile = Settings.versionFile;
        Settings.versionFile = "http://127.0.0.1:1/versione.txt"; // nothing listens there
        try {
            Util.deleteGameFolderContent();
            play("Toad", true);
            // With an empty folder and no server, the launcher shows this message and stays
            // visible.
            waitFor(() -> "Impossibile avviare il gioco in offline mode".equals(LauncherFrame.notificationLabel.getText()));
            assertTrue(LauncherFrame.lf.isVisible());

            installClient();
            play("Toad", true);
            waitForGame("Toad");
            // The unreachable version URL is not on the local server, so no request may be
            // recorded here.
            assertTrue(requests.isEmpty());
        } finally {
            Settings.versionFile = versionFile;
        }
    }

    @Test
    void failedDownloadOrBadArchiveRecordsNoVersionAndStartsNoGame() throws Exception
    {
        // Removing update.zip makes the server answer 404; put returns the natives archive it
        // replaces, so finally can restore both.
        byte[] client = served.remove("/update.zip");
        // The replacement natives archive holds one entry whose name climbs out of the target
        // folder.
        byte[] natives = served.put("/natives/Linux.zip", zip("../evil", new byte[1]));
        try {
            Util.deleteGameFolderContent();
            // Called directly on this thread; the assertion right after relies on it finishing
            // before it returns.
            Downloader.StartDownload();
            assertEquals("Errore nel download del client!", LauncherFrame.notificationLabel.getText());
            served.put("/update.zip", client);
            Downloader.StartDownload();
        } finally {
            served.put("/update.zip", client);
            served.put("/natives/Linux.zip", natives);
        }
        // The climbing entry must not land beside the game folder, and the extraction error
        // replaces the earlier message.
        assertFalse(new File(game.getParentFile(), "evil").exists());
        assertEquals("Errore nell'estrazione dei file!", LauncherFrame.notificationLabel.getText());
        assertFalse(new File(game, "version").exists());
        assertTrue(LauncherFrame.lf.isVisible());
    }

    @Test
    void gameGetsNameAndMemoryAndItsOutputReachesTheConsole() throws Exception
    {
        installClient();
        GameLauncher.username = "Daisy";
        GameLauncher.Xmx = "512 MB";
        // Skips the download and starts the game from the installed client with the name and
        // memory set above.
        GameLauncher.launchGame();
        waitForGame("Daisy");
        // The JVM prints this notice only when JAVA_TOOL_OPTIONS is set in the environment, so
        // this test needs it set.
        waitFor(() -> console.getText().contains("Console> Picked up JAVA_TOOL_OPTIONS")); // the game's standard error
        // "512 MB" must reach some child JVM as -Xmx512m.
        assertTrue(ProcessHandle.current().descendants().anyMatch(p -> List.of(p.info().arguments().get()).contains("-Xmx512m")));
    }

    @Test
    void consoleButtonShowsConsoleAndClosingGivesItBack() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> OptionsFrame.jButton2.doClick());
        assertTrue(ConsoleFrame.consoleFrame.isVisible());
        assertFalse(OptionsFrame.jButton2.isEnabled());
        // The accented character checks that text reaches the console area unchanged, with each
        // line ending in a newline.
        System.out.println("prova console è");
        waitFor(() -> console.getText().contains("Console> prova console è\n"));

        // Sends a close event rather than calling setVisible, so the console's own close handling
        // runs.
        SwingUtilities.invokeAndWait(() -> ConsoleFrame.consoleFrame.dispatchEvent(new WindowEvent(ConsoleFrame.consoleFrame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(ConsoleFrame.consoleFrame.isVisible());
        assertTrue(OptionsFrame.jButton2.isEnabled());
        assertEquals("Abilita console", OptionsFrame.jButton2.getText());
    }

    /**
     * Re-enables the four inputs first, since a previous play may have disabled them. It then
     * types the name, sets remember and clicks play, all on the event thread.
     */
    static void play(String name, boolean remember) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (JComponent input : new JComponent[] { LauncherFrame.UsernameField, LauncherFrame.PwCheckBox, LauncherFrame.RamCombobox, LauncherFrame.playButton })
            {
                input.setEnabled(true);
            }
            LauncherFrame.UsernameField.setText(name);
            LauncherFrame.PwCheckBox.setSelected(remember);
            LauncherFrame.playButton.doClick();
        });
    }

    static void waitForGame(String name) throws InterruptedException
    {
        waitFor(() -> console.getText().contains("Console> Gioco avviato: username=" + name + " sessionid=0"));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 100 ms up to 300 times, about 30 s, then asserts once more, so a timeout
        // fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lays out a finished install: the four jars, version "1" matching the served file, and a
     * saved name, so play finds nothing to download.
     */
    static void installClient() throws IOException
    {
        Util.deleteGameFolderContent();
        new File(game, "bin").mkdirs();
        Files.write(new File(game, "bin/minecraft.jar").toPath(), gameJar);
        for (String jar : new String[] { "lwjgl.jar", "lwjgl_util.jar", "jinput.jar" })
        {
            Files.write(new File(game, "bin/" + jar).toPath(), libJar);
        }
        write("version", "1\n");
        write("lastlogin", "Mario\n");
    }

    static void write(String name, String text) throws IOException
    {
        Files.writeString(new File(game, name).toPath(), text);
    }

    static String read(String name) throws IOException
    {
        return Files.readString(new File(game, name).toPath()).trim();
    }

    /**
     * Takes name and bytes pairs: zip("a", x, "b", y) gives two entries, and an odd count throws.
     */
    static byte[] zip(Object... entries) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 2)
        {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            zip.write((byte[]) entries[i + 1]);
        }
        zip.close();
        return bytes.toByteArray();
    }
}
