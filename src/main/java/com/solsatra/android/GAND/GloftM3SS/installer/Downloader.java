package com.solsatra.android.GAND.GloftM3SS.installer;

import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the missing data files from the data server into the data folder, one after the
 * other, and then has the installer verify them. Each file goes to "name.part" first and takes its
 * name only when complete with its listed size. Runs as GameInstaller.m_pDownloader; cancel()
 * stops it and the installer shows the cancelled screen.
 */
final class Downloader extends Thread
{
	private static final int TIMEOUT = 15000;
	private static final int RETRY_DELAY = 3000;

	private GameInstaller installer;
	private String server;
	private File folder;
	private ArrayList<String> names;
	private ArrayList<Long> sizes;
	private boolean overWifi;
	private volatile boolean cancelled;
	private boolean downloadShown;
	private long done;
	private int shownKiB = -1;

	Downloader(GameInstaller g, String serverAddress, File dataFolder, ArrayList<String> files, ArrayList<Long> fileSizes, boolean wifi)
	{
		installer = g;
		server = serverAddress;
		folder = dataFolder;
		names = files;
		sizes = fileSizes;
		overWifi = wifi;
	}

	/** Stops the download at its next read (a stalled read ends with its time-out), or a wait. */
	void cancel()
	{
		cancelled = true;
		interrupt();
	}

	@Override
	public void run()
	{
		int breaks = 0;
		int i = 0;
		while (i < names.size()) {
			int next = fetch(names.get(i), sizes.get(i));
			if (cancelled)
				next = 3;
			else if (next == 0) {
				done += sizes.get(i);
				breaks = 0;
				i++;
				continue;
			}
			else if (next == 21) {
				// A broken transfer: the network it used is gone, or the server side failed
				if (overWifi && !installer.isConnected(ConnectivityManager.TYPE_WIFI))
					next = 23;
				else if (!overWifi && !installer.isConnected(ConnectivityManager.TYPE_MOBILE)) {
					installer.setState(20);
					downloadShown = false;
					while (!cancelled && !installer.isConnected(ConnectivityManager.TYPE_MOBILE))
						pause(500);
					if (!cancelled)
						continue;
					next = 3;
				}
				else if (breaks++ == 0) {
					installer.alternateAction = true;
					installer.setState(21);
					downloadShown = false;
					pause(RETRY_DELAY);
					installer.alternateAction = false;
					if (!cancelled)
						continue;
					next = 3;
				}
			}
			end();
			installer.setState(next);
			return;
		}
		end();
		installer.verify();
	}

	private void end()
	{
		if (GameInstaller.m_pDownloader == this)
			GameInstaller.m_pDownloader = null;
	}

	/**
	 * Fetches one file. Returns 0 when it is in place, else the installer state for the failure:
	 * 16 no connection, 17 no answer in time, 8 an error status, 21 a broken transfer, 18 the file
	 * could not be written, 29 its size differs from the list.
	 */
	private int fetch(String name, long size)
	{
		File part = new File(folder, name + ".part");
		HttpURLConnection c = null;
		OutputStream out = null;
		try {
			c = (HttpURLConnection) new URL(server + name).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			int status;
			try {
				status = c.getResponseCode();
			}
			catch (SocketTimeoutException e) {
				return 17;
			}
			if (status != HttpURLConnection.HTTP_OK)
				return 8;
			if (!downloadShown) {
				installer.setState(5);
				downloadShown = true;
			}

			InputStream in;
			try {
				in = c.getInputStream();
			}
			catch (IOException e) {
				return 21;
			}
			try {
				out = new FileOutputStream(part);
			}
			catch (IOException e) {
				return 18;
			}
			byte[] buffer = new byte[8192];
			long got = 0;
			while (true) {
				int n;
				try {
					n = in.read(buffer);
				}
				catch (IOException e) {
					return 21;
				}
				if (n < 0 || cancelled)
					break;
				try {
					out.write(buffer, 0, n);
				}
				catch (IOException e) {
					return 18;
				}
				got += n;
				int kib = (int) ((done + got) / 1024);
				if (kib != shownKiB) {
					shownKiB = kib;
					installer.showProgress(5, kib);
				}
			}
			try {
				out.close();
				out = null;
			}
			catch (IOException e) {
				return 18;
			}
			// A stream that ends short of its announced length is a broken transfer
			if (c.getContentLengthLong() >= 0 && got != c.getContentLengthLong())
				return 21;
			if (got != size)
				return 29;
			return part.renameTo(new File(folder, name)) ? 0 : 18;
		}
		catch (IOException e) {
			return 16;
		}
		finally {
			if (out != null)
				try {
					out.close();
				}
				catch (IOException e) {}
			part.delete();
			if (c != null)
				c.disconnect();
		}
	}

	private void pause(int ms)
	{
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {}
	}
}
