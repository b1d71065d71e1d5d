/*
 * Copies a child process's standard output and standard error to this JVM's System.out, one line
 * at a time, and ends the launcher once the game has exited. start creates one reader thread per
 * stream plus a watcher thread. The watcher waits for the process, then joins both readers so
 * every remaining line is printed before it checks LauncherFrame.lf and ConsoleFrame.consoleFrame.
 * It calls System.exit(0) only if neither window is visible.
 */
package it.flood.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConsoleUpdater implements Runnable
{
    private final InputStream in;

    private ConsoleUpdater(InputStream in)
    {
        this.in = in;
    }

    @Override
    public void run()
    {
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null)
            {
                System.out.println(line);
            }
            br.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void start(final Process process)
    {
        // Each stream gets its own thread, so a full pipe on one cannot stall the child while the
        // other is being read.
        final Thread out = new Thread(new ConsoleUpdater(process.getInputStream()));
        final Thread err = new Thread(new ConsoleUpdater(process.getErrorStream()));
        out.start();
        err.start();
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    process.waitFor();
                    out.join();
                    err.join();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Il gioco è terminato: il launcher resta solo se una sua finestra è visibile
                if (!LauncherFrame.lf.isVisible() && !ConsoleFrame.consoleFrame.isVisible())
                {
                    System.exit(0);
                }
            }
        }).start();
    }
}
