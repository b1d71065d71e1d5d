/*
 * Decides whether the game files must be fetched, fetches and unpacks them, records the version
 * and launches the game; startThread runs all of this on a new thread. StartDownload disables
 * launcher input and probes the server version file. It updates when forceUpdate is set, when the
 * local version differs, or when any of the four jars under bin is missing, and otherwise launches
 * directly. Without a connection, canPlayOffline launches only when all four jars exist. An update
 * calls Util.deleteGameFolderContent, downloads and unzips the client and then the natives, writes
 * the server version locally, saves the username and memory choice, and launches. Progress and
 * errors go to the launcher's notification label and progress bar.
 */
package it.flood.launcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Downloader 
{
    /**
     * Shared by every unzip call; the finally block there closes whatever archive this field holds
     * at that moment.
     */
    private static ZipFile zipFile;
    /**
     * forceupdate latches to true once Settings.forceUpdate is seen and is never reset in this
     * class, so every later StartDownload in the same process also updates.
     */
    public static boolean canPlayOffline = false, forceupdate=false;

    public static void startThread()
    {
    	// The thread is neither a daemon nor joined; StartDownload runs to completion on it.
    	Thread thread = new Thread(new DownloadThread());
    	thread.start();
    }
    
    public static void StartDownload()
    {
    	LauncherFrame.disableInput();
    	 boolean update = false;

        // A failed connection check falls back to the offline path instead of stopping.
        if(checkConnession())
        {
        	
        	if(Settings.forceUpdate)	forceupdate=true;

        	File jars[] = new File[4];
        	String binPath = new String(Util.getWorkingDirectory() + File.separator + "bin" + File.separator);

        	jars[0] = new File(binPath + "minecraft.jar");
        	jars[1] = new File(binPath + "lwjgl.jar");
        	jars[2] = new File(binPath + "lwjgl_util.jar");
        	jars[3] = new File(binPath + "jinput.jar");
            
            // checkVersion returns false when the local version file is missing or differs, or
            // when any read fails, so a first run always updates.
            if(forceupdate || !checkVersion())
            {
		            update = true;
            }

             // A single missing jar is enough to trigger the full update sequence.
             for(int i=0; i < jars.length; i++) 
             {
                  if(!jars[i].exists())
                  {
                     update = true;
                  }
              }

             if(update) 
             {
               updateClient();
             } 
             else                  // Avvia il gioco
             { 
                  // When PwCheckBox is not selected, the saved username and memory files are left
                  // as they are on this path. updateClient, by contrast, always calls both savers.
                  if(LauncherFrame.PwCheckBox.isSelected())
                  {
                	  saveUsername();
                	  saveMemory();
                  }

                  LauncherFrame.notificationLabel.setText("Avvio il gioco ...");
              	 try
   		        	{
                      // The launcher window is hidden first; GameLauncher shows it again if
                      // starting the process fails.
                      LauncherFrame.lf.setVisible(false);
   		        	  GameLauncher.launchGame();
   		        	} catch(Exception e)
   		        	{
   		        	 e.printStackTrace();
   		        	}
   		       }
        } else
        {
       	    canPlayOffline();
        }
    }

	/**
	 * Runs the same four-jar check as StartDownload but with no version comparison. A missing jar
	 * only produces a message on the label.
	 */
	public static void canPlayOffline()
    {
		boolean update = false;

    	File jars[] = new File[4];
    	String binPath = new String(Util.getWorkingDirectory() + File.separator + "bin" + File.separator);

    	jars[0] = new File(binPath + "minecraft.jar");
    	jars[1] = new File(binPath + "lwjgl.jar");
    	jars[2] = new File(binPath + "lwjgl_util.jar");
    	jars[3] = new File(binPath + "jinput.jar");
    	
    	for(int i=0; i < jars.length; i++) 
        {
    		if(!jars[i].exists())
    		{
    			update = true;
    		}
    	}

    	if(!update) // Avvia il gioco
    	{
    		try
    		{
    		  if(LauncherFrame.PwCheckBox.isSelected())
    		  {
    			  saveUsername();
    			  saveMemory();
    		  }
    		  LauncherFrame.notificationLabel.setText("Avvio il gioco ...");
    		  LauncherFrame.lf.setVisible(false);
		      GameLauncher.launchGame();
    		} catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	} else
    	{
    		LauncherFrame.notificationLabel.setText("Impossibile avviare il gioco in offline mode");
    	}
    }
    
    /**
     * The server counts as reachable when its version file opens and a first line is read. Only an
     * IOException turns the result to false, and the line's value is ignored.
     */
    public static boolean checkConnession() 
    {
        LauncherFrame.notificationLabel.setText("Verifico connessione ad internet ...");

        URL serverVersionFile;
        BufferedReader brServer;
        boolean connected = true;
        try 
        {
            serverVersionFile = new URL(Settings.versionFile);
            brServer = new BufferedReader(new InputStreamReader(serverVersionFile.openStream()));
            brServer.readLine().trim();
            brServer.close();
        } catch (MalformedURLException e) 
        {
        	e.printStackTrace();
        } catch (IOException e) 
        {
            e.printStackTrace();
            connected = false;
        }
		return connected;
    }

    /**
     * Compares the trimmed first line of the local version file with that of the server file by
     * exact string equality. A missing local file or any read or network error counts as outdated.
     * Example: local "1.2" and server "1.2 " match after trimming, while "1.2" and "1.20" do not.
     */
    public static boolean checkVersion() 
    {
        File clientVersionFile = new File(Util.getWorkingDirectory() + File.separator + "version");
        if(clientVersionFile.exists()) 
        {
            URL serverVersionFile;
            BufferedReader brServer; // Gestisce la lettura
            try 
            {
                serverVersionFile = new URL(Settings.versionFile);
                brServer = new BufferedReader(new InputStreamReader(serverVersionFile.openStream()));
                String serverVersion = brServer.readLine().trim();
                brServer.close();

                BufferedReader brClient = new BufferedReader(new FileReader(Util.getWorkingDirectory() + File.separator + "version"));
                String clientVersion = brClient.readLine().trim();
                brClient.close();

                if(!clientVersion.equals(serverVersion)) 
                {
                     return false;
            	} else
                {
                     return true;
                }
            } catch (MalformedURLException e) 
            {
                e.printStackTrace();
                return false;
            } catch (IOException e) 
            {
                e.printStackTrace();
                return false;
            }
        } else 
        {
            return false;
        }
    }

    private static void updateClient() 
    {
    	Util.deleteGameFolderContent();
    	// The client archive must succeed before the natives are tried, and any failure returns
    	// early. As a result, the version file is only rewritten after both archives have been
    	// unpacked.
    	if(!downloadClient() || !downloadNatives()) return;
        updateVersion();
     
        // Unlike the direct launch path, both savers run regardless of PwCheckBox; saveUsername
        // itself deletes lastlogin when the box is unselected.
        saveUsername(); // Salva il nome utente
        
    	saveMemory(); // Salva la memoria selezionata
    	
        LauncherFrame.notificationLabel.setText("Avvio il gioco ...");
        try
        {
            LauncherFrame.lf.setVisible(false);
        	GameLauncher.launchGame();
        } catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    private static boolean downloadClient() 
    {
        try {
            LauncherFrame.notificationLabel.setText("Download del client in corso ... 0%");
            URL url = new URL(Settings.updateFile);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // getContentLength gives -1 when the server sends no length; the percentage then stays
            // 0 instead of dividing by it. With filesize 2000000 and 500000 bytes read, Percent is
            // 25.0 and the bar shows 25.
            int filesize = connection.getContentLength();
            float totalDataRead = 0;
            BufferedInputStream in  = new BufferedInputStream(connection.getInputStream());
            FileOutputStream fos = new FileOutputStream(Util.getWorkingDirectory() + File.separator + "update.zip");
            BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
            byte[] data  = new byte[1024];
            int i = 0;
            System.out.println("Downloading " + Settings.updateFile);
            // read returns -1 only at end of stream, so every chunk is copied. The bar and label
            // are updated after each chunk, from this download thread.
            while((i = in.read(data,0,1024))>=0) 
            {
                totalDataRead = totalDataRead +i;
                bout.write(data,0,i);
                float Percent   = filesize > 0 ? (totalDataRead * 100)/filesize : 0;
                LauncherFrame.progressBar.setValue((int)Percent);

                LauncherFrame.notificationLabel.setText("Download del client in corso ... "+(int)Percent+"%");
            }

            // Closing bout first flushes its buffer into fos; closing fos before it would lose or
            // fail on the file's tail.
            bout.close();
            fos.close();
            in.close();
            connection.disconnect();

            String strZipFile = Util.getWorkingDirectory() + File.separator + "update.zip";
            if(strZipFile == null || strZipFile.equals("")) 
            {
                System.out.println("Invalid source file");
                System.exit(0);
            } else 
            {
                // unzip extracts into the working directory and deletes the zip whether or not
                // extraction succeeds; its result becomes this method's result.
                return unzip(strZipFile);
            }
            return true;
        } catch (Exception e) 
        {
            LauncherFrame.notificationLabel.setText("Errore nel download del client!");
            e.printStackTrace();
            return false;
        }
    }

    private static boolean downloadNatives() 
    {
        try 
        {
            LauncherFrame.notificationLabel.setText("Download dei natives in corso ... 0%");
            // The OS name prefix picks one of the three native archives from Settings.
            String osName = System.getProperty("os.name");

            URL url = null;
            if (osName.startsWith("Win")) 
            {
                url = new URL(Settings.winNatives);

            } else if (osName.startsWith("Linux")) 
            {
                url = new URL(Settings.linuxNatives);

            } else if (osName.startsWith("Mac")) 
            {
                url = new URL(Settings.macNatives);

            } else 
            {
                System.out.println("Os not supported");
            }

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int filesize = connection.getContentLength();
            float totalDataRead = 0;
            BufferedInputStream in  = new BufferedInputStream(connection.getInputStream());
            FileOutputStream fos = new FileOutputStream(Util.getWorkingDirectory() + File.separator + "natives.zip");
            BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
            byte[] data  = new byte[1024];
            int i = 0;
            System.out.println("Downloading " + url.getPath());
            while((i = in.read(data,0,1024))>=0) 
            {
                totalDataRead = totalDataRead +i;
                bout.write(data,0,i);
                float Percent   = filesize > 0 ? (totalDataRead * 100)/filesize : 0;
                LauncherFrame.progressBar.setValue((int)Percent);

                LauncherFrame.notificationLabel.setText("Download dei natives in corso ... "+(int)Percent+"%");
            }      

            bout.close();
            fos.close();
            in.close();
            connection.disconnect();    

            String strZipFile = Util.getWorkingDirectory() + File.separator + "natives.zip";
            if(strZipFile == null || strZipFile.equals("")) 
            {
                System.out.println("Invalid source file");
                System.exit(0);
            } else {
                return unzip(strZipFile);
            }
            return true;
        } catch (Exception e) {
            LauncherFrame.notificationLabel.setText("Errore nel download dei natives!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the local version file with the trimmed first line of the server version file. A
     * failure only shows a message. If the failure happens while reading the server file, no local
     * version file remains, so the next checkVersion reports outdated.
     */
    private static void updateVersion() 
    {
        LauncherFrame.notificationLabel.setText("Aggiorno la versione del client ...");
        File clientVersionFile = new File(Util.getWorkingDirectory() + File.separator + "version");

        if(clientVersionFile.exists()) {
            clientVersionFile.delete();
        }

        try 
        {
            URL serverVersionFile = new URL(Settings.versionFile);
            BufferedReader in = new BufferedReader(new InputStreamReader(serverVersionFile.openStream()));
            String Version = in.readLine().trim();
            in.close();

            FileWriter outFile = new FileWriter(clientVersionFile);
            PrintWriter out = new PrintWriter(outFile);
            out.println(Version);
            System.out.println("Writing "+clientVersionFile.getAbsolutePath());
            out.close();
            outFile.close();
        }catch (Exception e) 
        {
            LauncherFrame.notificationLabel.setText("Errore nell'aggiornamento versione!");
            e.printStackTrace();
        }
    }

    /**
     * Writes the trimmed username text to lastlogin only when PwCheckBox is selected, and
     * otherwise deletes any existing lastlogin.
     */
    private static void saveUsername() 
    {
    	File lastlogin = new File(Util.getWorkingDirectory() + File.separator + "lastlogin");

    	if(LauncherFrame.PwCheckBox.isSelected())
        {
    		if(lastlogin.exists()) 
    		{
    			lastlogin.delete();
    		}

    		try {
    			FileWriter outFile = new FileWriter(lastlogin);
    			PrintWriter out = new PrintWriter(outFile);

    			out.println(LauncherFrame.UsernameField.getText().trim());
    			System.out.println("Writing "+lastlogin.getAbsolutePath());
    			out.close();
    			outFile.close();
    		} catch (IOException e) 
    		{		
    			e.printStackTrace();
    		}
    	} else if(lastlogin.exists()) 
    	{
    		lastlogin.delete();
    	}
    }

    /**
     * Always rewrites the memory file with the text of the RAM combo box's current item as one
     * line.
     */
    private static void saveMemory() {
       	File memory = new File(Util.getWorkingDirectory() + File.separator + "memory");
       	if(memory.exists()) 
       	{
       		memory.delete();
       	}
      	try 
      	{
       		FileWriter outFile = new FileWriter(memory);
       		PrintWriter out = new PrintWriter(outFile);
       		out.println(LauncherFrame.RamCombobox.getSelectedItem().toString());
       		System.out.println("Writing "+memory.getAbsolutePath());
       		out.close();
       		outFile.close();
       	} catch (IOException e) 
      		{
       			e.printStackTrace();
       		}
    }

    /**
     * Extracts every entry under the working directory, creating parent directories as needed. The
     * finally block then closes the archive and deletes the zip. An IOException, including one
     * from the path check, shows an error and returns false; other exceptions propagate.
     */
    private static boolean unzip(String strZipFile) throws IOException 
    {
        try 
        {
            
            LauncherFrame.notificationLabel.setText("Estraggo i file scaricati ...");

            System.out.println(strZipFile);
            File fSourceZip = new File(strZipFile);
            zipFile = new ZipFile(fSourceZip);
            Enumeration<?> e = zipFile.entries();
            String zipPath = new String(Util.getWorkingDirectory() + File.separator);
            // Each entry's canonical path must equal the working directory or start with it plus a
            // separator. Example: an entry named "../x" resolves outside and throws before
            // anything is written. A sibling folder whose name merely begins with the same prefix
            // is also rejected, because of the separator.
            String canonicalZipPath = new File(zipPath).getCanonicalPath();

            while(e.hasMoreElements()) 
            {
                ZipEntry entry = (ZipEntry)e.nextElement();
                File destinationFilePath = new File(zipPath,entry.getName());
                String canonicalDestination = destinationFilePath.getCanonicalPath();
                if(!canonicalDestination.equals(canonicalZipPath)
                        && !canonicalDestination.startsWith(canonicalZipPath + File.separator))
                {
                    throw new IOException("Zip entry outside of target directory: " + entry.getName());
                }
                destinationFilePath.getParentFile().mkdirs();
                if(entry.isDirectory()) 
                {
                    destinationFilePath.mkdir();	
                } else 
                {
                    System.out.println("Extracting "+destinationFilePath);
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    int b;
                    byte buffer[] = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(destinationFilePath);
                    BufferedOutputStream bos = new BufferedOutputStream(fos,1024);
                    while((b=bis.read(buffer,0,1024))!=-1) 
                    {
                        bos.write(buffer,0,b);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                }
            }
            return true;
        } catch(IOException ioe) 
        {
            LauncherFrame.notificationLabel.setText("Errore nell'estrazione dei file!");
            System.out.println("IOError :" + ioe);
            return false;
        } finally 
        {
            if(zipFile != null) zipFile.close();
            File fSourceZip = new File(strZipFile);
            fSourceZip.delete();
        }
    }
}
