/*
 * Holds the launcher's fixed configuration as static fields: download locations built from a base
 * server address that the launcher.server system property can override, feature flags, and colours
 * as packed RGB integers used by the look and feel.
 */
package it.flood.launcher;

public class Settings
{
    /**
     * The base must end with a slash, because file names are appended to it directly.
     */
    private static String server = System.getProperty("launcher.server", "https://downloads.example/launcher/");
    public static String updateFile = new String(server + "update.zip"),
    versionFile = new String(server + "versione.txt"),
    winNatives = new String(server + "natives/Windows.zip"),
    macNatives = new String(server + "natives/Mac.zip"),
    linuxNatives = new String(server + "natives/Linux.zip"),
    gameDirectory = new String("fearpack"),
    LauncherFrameName = new String("Fear Pack Launcher by ExampleUser ");
	public static String newsUrl = System.getProperty("launcher.news", "http://news.example");
	public static String logoUrl = "http://forum.example";
    public static boolean activatePremium = false;
    public static boolean hideConsoleButton = false;
    public static boolean forceUpdate = false;
    public static int
    		labelsColor = 0xffffff,
    		progressBarColor = 1491200,
    		ComponentsBackground = 9737364,
    		ComponentsPartsColor = 6776679,
    		DisabledTextColor = 4276545,
    		ActiveTextColor = 0,
    		FocusColor = 4276545,
    		BordersColor = 16777215,
    		ComponentsLightBackground = 14803425,
    		OptionsLabelColor = 16777215;
}
