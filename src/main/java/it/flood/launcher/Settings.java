package it.flood.launcher;

public class Settings
{
    public static String updateFile = new String("https://downloads.example/launcher/update.zip"),
    versionFile = new String("https://downloads.example/launcher/versione.txt"),
    winNatives = new String("https://downloads.example/launcher/natives/Windows.zip"),
    macNatives = new String("https://downloads.example/launcher/natives/Mac.zip"),
    linuxNatives = new String("https://downloads.example/launcher/natives/Linux.zip"),
    gameDirectory = new String("fearpack"),
    LauncherFrameName = new String("Fear Pack Launcher by ExampleUser ");
	public static String newsUrl = "http://news.example";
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
