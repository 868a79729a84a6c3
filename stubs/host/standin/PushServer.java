package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's push servers (not rebuilt), on loopback, for what C2DMAndroidUtils calls:
 * the locator over HTTPS on port 20000 (GET /locate?service=auth|message answers the host:port of
 * the other HTTPS side, push.example:20443) and, on port 20443, GET /authorize (a token for
 * the username and password), POST /transports/c2dm/endpoints/{registration id} (a device
 * endpoint), POST /messages/c2dm/{user} (a message, answering {"id": "..."}) and
 * POST /messages/c2dm/me/{push id} (deletes that message). Only tokens it issued are answered
 * "OK". It keeps what it is sent in the public maps below; it delivers nothing to devices.
 * start(keystore) runs it in the calling JVM (the keystore: target/standin.jks, password standin).
 */
public final class PushServer
{
	public static final int LOCATOR_PORT = 20000;
	public static final int PUSH_PORT = 20443;
	private static final String PUSH_HOST = "push.example";

	/* token -> the username it was issued for */
	public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/* registration id -> the fields of its last registration */
	public static final Map<String, Map<String, String>> endpoints = new ConcurrentHashMap<String, Map<String, String>>();
	/* push id -> the fields of the message, with "to" for its user */
	public static final Map<String, Map<String, String>> messages = new ConcurrentHashMap<String, Map<String, String>>();

	private static HttpsServer locator;
	private static HttpsServer push;

	public static synchronized void start(String keystore) throws Exception
	{
		char[] password = "standin".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(keystore), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		InetAddress loopback = InetAddress.getLoopbackAddress();
		locator = HttpsServer.create(new InetSocketAddress(loopback, LOCATOR_PORT), 0);
		locator.setHttpsConfigurator(new HttpsConfigurator(ssl));
		locator.createContext("/locate", PushServer::locate);
		push = HttpsServer.create(new InetSocketAddress(loopback, PUSH_PORT), 0);
		push.setHttpsConfigurator(new HttpsConfigurator(ssl));
		push.createContext("/authorize", PushServer::authorize);
		push.createContext("/transports/c2dm/endpoints/", PushServer::endpoint);
		push.createContext("/messages/c2dm/", PushServer::message);
		locator.start();
		push.start();
	}

	public static synchronized void stop()
	{
		if (locator != null)
		{
			locator.stop(0);
			push.stop(0);
			locator = null;
			push = null;
		}
	}

	private static void locate(HttpExchange exchange) throws java.io.IOException
	{
		String service = parse(exchange.getRequestURI().getRawQuery()).get("service");
		if ("auth".equals(service) || "message".equals(service))
		{
			answer(exchange, 200, PUSH_HOST + ":" + PUSH_PORT);
		}
		else
		{
			answer(exchange, 404, "");
		}
	}

	private static void authorize(HttpExchange exchange) throws java.io.IOException
	{
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String username = query.get("username");
		String password = query.get("password");
		if (username == null || username.isEmpty() || password == null || password.isEmpty())
		{
			answer(exchange, 400, "");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, username);
		answer(exchange, 200, token + "\n");
	}

	private static void endpoint(HttpExchange exchange) throws java.io.IOException
	{
		Map<String, String> form = authorizedForm(exchange);
		if (form != null)
		{
			endpoints.put(rest(exchange, "/transports/c2dm/endpoints/"), form);
			answer(exchange, 200, "");
		}
	}

	private static void message(HttpExchange exchange) throws java.io.IOException
	{
		Map<String, String> form = authorizedForm(exchange);
		if (form == null)
		{
			return;
		}
		String user = rest(exchange, "/messages/c2dm/");
		if (user.startsWith("me/"))
		{
			boolean deleted = messages.remove(user.substring(3)) != null;
			answer(exchange, deleted ? 200 : 404, "");
			return;
		}
		String id = UUID.randomUUID().toString();
		form.put("to", user);
		messages.put(id, form);
		answer(exchange, 200, "{\"id\": \"" + id + "\"}");
	}

	/* The POST form, or null after answering when it is not a POST with a token issued here */
	private static Map<String, String> authorizedForm(HttpExchange exchange) throws java.io.IOException
	{
		if (!"POST".equals(exchange.getRequestMethod()))
		{
			answer(exchange, 405, "");
			return null;
		}
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		String token = form.get("access_token");
		if (token == null || !tokens.containsKey(token))
		{
			answer(exchange, 401, "");
			return null;
		}
		return form;
	}

	private static String rest(HttpExchange exchange, String prefix)
	{
		return exchange.getRequestURI().getPath().substring(prefix.length());
	}

	private static Map<String, String> parse(String text)
	{
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null)
		{
			for (String pair : text.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int code, String body) throws java.io.IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
