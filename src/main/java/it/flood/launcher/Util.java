/*
 * Locates, creates and empties the launcher's per-user game folder, named from
 * Settings.gameDirectory. The folder is dot-prefixed under APPDATA on Windows, placed under
 * Application Support on macOS, and dot-prefixed in the home directory elsewhere.
 */
package it.flood.launcher;

import java.io.File;

public class Util
{
    public static File getWorkingDirectory()
    {
        String userHome = System.getProperty("user.home", ".");
        String osName = System.getProperty("os.name");
        File workingDirectory;
        if (osName.startsWith("Win"))
        {
            // If APPDATA is unset, the parent is null and the folder resolves relative to the
            // current directory.
            workingDirectory = new File(System.getenv("APPDATA"), "." + Settings.gameDirectory);
        } else if (osName.startsWith("Mac"))
        {
            workingDirectory = new File(userHome, "Library/Application Support/" + Settings.gameDirectory);
        } else
        {
            workingDirectory = new File(userHome, "." + Settings.gameDirectory);
        }
        if (!workingDirectory.exists())
        {
            workingDirectory.mkdirs();
        }
        return workingDirectory;
    }

    public static void deleteGameFolderContent()
    {
        File[] files = getWorkingDirectory().listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                delete(file);
            }
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; listFiles returns null
     * for a plain file, which ends the recursion.
     */
    private static void delete(File file)
    {
        File[] files = file.listFiles();
        if (files != null)
        {
            for (File child : files)
            {
                delete(child);
            }
        }
        file.delete();
    }
}
