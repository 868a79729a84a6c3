package com.solsatra.android.GAND.GloftM3SS.installer;

/**
 * Cancels the active downloader on a separate thread.
*/
final class DownloaderCancelThread extends Thread
{
	private GameInstaller installer;
	
	DownloaderCancelThread(GameInstaller g)
	{
		installer = g;
	}
	
	@Override
	public final void run()
	{
		// Does nothing when no downloader has been set.
		if (GameInstaller.m_pDownloader != null) // Make Sure It Exists
			GameInstaller.m_pDownloader.cancel();
	}
}
