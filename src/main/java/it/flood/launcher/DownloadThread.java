/*
 * Runs the whole download-and-launch sequence when given to a thread.
 */
package it.flood.launcher;

class DownloadThread implements Runnable
{
	@Override
	public void run() 
	{
		Downloader.StartDownload();
	}
}
