/*
 * Starts the game in a separate JVM. It turns the memory choice in Xmx into a heap option and
 * builds a java or javaw command that runs GameFrame from the launcher's own code location, with
 * username and sessionId as arguments. The process is then handed to ConsoleUpdater; if starting
 * fails, the launcher window is shown again with an error.
 */
package it.flood.launcher;

import java.util.ArrayList;

public class GameLauncher {
	
	public static String username = "null";
	public static String sessionId = "0";
	public static String Xmx="";
	
	public static void launchGame() throws Exception {
		
		// Empty maps to 1024 MB. An unlisted label, or a value already converted by an earlier
		// call such as "-Xmx1G", passes through unchanged.
		if (Xmx.equals("")) {
			Xmx="-Xmx1024m";
	    } else if (Xmx.equals("512 MB")) {
			Xmx="-Xmx512m";
		} else if (Xmx.equals("768 MB")) {
			Xmx="-Xmx768m";
		} else if (Xmx.equals("1 GB")) {
			Xmx="-Xmx1G";
		} else if (Xmx.equals("2 GB")) {
			Xmx="-Xmx2G";
		} else if (Xmx.equals("3 GB")) {
			Xmx="-Xmx3G";
		} else if (Xmx.equals("4 GB")) {
			Xmx="-Xmx4G";
		}

		try {
  	        String pathToJar = GameLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
		    ArrayList<String> params = new ArrayList<String>();
   		    final String osName = System.getProperty("os.name");
   		    if (osName.startsWith("Win")) {
   			    params.add("javaw");
   		    } else {
   			    params.add("java");
   		    }
   		    params.add(Xmx);
   		    params.add("-Dsun.java2d.noddraw=true");
   		    params.add("-Dsun.java2d.d3d=false");
   		    params.add("-Dsun.java2d.opengl=false");
   		    params.add("-Dsun.java2d.pmoffscreen=false");
   		    params.add("-classpath");
			params.add(pathToJar);
			params.add("it.flood.launcher.GameFrame");
			params.add(username);
		    params.add(sessionId);
		    ProcessBuilder pb = new ProcessBuilder(params);
			Process process = pb.start();
		    if (process == null) {
			    throw new Exception("!");
		    }
		    ConsoleUpdater.start(process);
		    } 
		    catch (Exception e) {
		    	e.printStackTrace();
		    	LauncherFrame.lf.setVisible(true);
		    	LauncherFrame.notificationLabel.setText("Errore nell'avvio del gioco!");
	    }
	}
}
