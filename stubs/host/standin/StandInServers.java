package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

/**
 * Starts and stops the stand-ins for the game's servers on this machine: the data server
 * (DataServer, port 20080) and the push servers (PushServer, ports 20000 and 20443). Run from the
 * project's root after the build.
 */
public final class StandInServers
{
	private static HttpServer dataServer;

	public static void start() throws Exception
	{
		dataServer = DataServer.start(20080, new File("stubs/data"));
		PushServer.start(System.getProperty("javax.net.ssl.trustStore"));
	}

	public static void stop()
	{
		dataServer.stop(0);
		PushServer.stop();
	}
}
