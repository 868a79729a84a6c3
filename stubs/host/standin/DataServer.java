// Stand-in for the game's data server (not rebuilt): serves the game's data files over plain HTTP on
// this machine. GET /<name> answers with the file <name> of the folder it serves (the placeholder
// files in stubs/data, listed with their sizes in src/main/res/raw/installer_files.txt), 404 for
// anything else. The installer reaches it as http://data.example:20080/ (stubs/hosts).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class DataServer
{
	private DataServer() {}

	/** Starts serving the files of dir on the loopback port; stop it with stop(0). */
	public static HttpServer start(int port, final File dir)
	{
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new HttpHandler()
			{
				@Override
				public void handle(HttpExchange exchange) throws IOException
				{
					String name = exchange.getRequestURI().getPath().substring(1);
					File file = new File(dir, name);
					if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/") || !file.isFile()) {
						exchange.sendResponseHeaders(404, -1);
						exchange.close();
						return;
					}
					byte[] data = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
					OutputStream out = exchange.getResponseBody();
					out.write(data);
					out.close();
				}
			});
			server.start();
			return server;
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
