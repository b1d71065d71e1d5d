/*
 * Hosts the game's applet in a plain AWT window and acts as its AppletStub. main runs as its own
 * program: it builds a class loader over the four jars in the working folder's bin directory,
 * instantiates the applet class from it, and wraps it in this frame with the username and session
 * id from its two arguments. It shows the frame before calling init and start. The stub answers
 * getParameter from those two values and reports the bin directory as both code base and document
 * base.
 */
package it.flood.launcher;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.imageio.ImageIO;

@SuppressWarnings("removal")
public class GameFrame extends Frame implements AppletStub
{
    private static final long serialVersionUID = 1L;
    private final String username, sessionId;
    private final URL codeBase;

    public GameFrame(final Applet applet, String username, String sessionId, URL codeBase)
    {
        super(Settings.LauncherFrameName);
        this.username = username;
        this.sessionId = sessionId;
        this.codeBase = codeBase;
        try {
            setIconImage(ImageIO.read(GameFrame.class.getResource("resources/icon.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before main calls init, so the applet's getParameter calls reach this frame.
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(854, 480));
        add(applet);
        pack();
        setLocationRelativeTo(null);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
    }

    public static void main(String[] args)
    {
        try
        {
            File bin = new File(Util.getWorkingDirectory(), "bin");
            String natives = new File(bin, "natives").getAbsolutePath();
            // The native library paths must be set before the applet's classes load from the new
            // loader.
            System.setProperty("org.lwjgl.librarypath", natives);
            System.setProperty("net.java.games.input.librarypath", natives);
            String[] jars = { "minecraft.jar", "lwjgl.jar", "lwjgl_util.jar", "jinput.jar" };
            URL[] urls = new URL[jars.length];
            for (int i = 0; i < jars.length; i++)
            {
                urls[i] = new File(bin, jars[i]).toURI().toURL();
            }
            ClassLoader loader = new URLClassLoader(urls);
            Applet applet = (Applet) loader.loadClass("net.minecraft.client.MinecraftApplet").getDeclaredConstructor().newInstance();
            // With fewer than two arguments this line throws, the catch below only prints the
            // error, and no window appears.
            GameFrame frame = new GameFrame(applet, args[0], args[1], bin.toURI().toURL());
            frame.setVisible(true);
            applet.init();
            applet.start();
            frame.validate();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    /**
     * Only "username" and "sessionid" are answered; any other name yields null, and a null name
     * throws.
     */
    public String getParameter(String name)
    {
        if (name.equals("username"))
        {
            return username;
        } else if (name.equals("sessionid"))
        {
            return sessionId;
        }
        return null;
    }

    public AppletContext getAppletContext()
    {
        return null;
    }

    public void appletResize(int width, int height)
    {
    }
}
