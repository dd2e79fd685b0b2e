/*
 * Stand-in for the pmx server's sign-in service, on loopback, accounts in memory. POST /register adds
 * the User JSON's account (409 if taken), POST /login checks it (401); both answer {"session_id": n}.
 * Any GET answers 200 and is counted by path, so tracking requests can be seen to arrive.
 * Run: java stubs/server/pmxserver/PmxServer.java [port] [email:password ...]
 */
package pmxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts serving on loopback in the constructor, so stop() frees the port. Every request reaches
 * handle, which counts GETs per path; for other methods it pulls email and password from the body
 * by regex, dropping escape backslashes, and numbers sessions from one shared counter. Empty
 * answers carry no body.
 */
public class PmxServer
{
	public static final int DEFAULT_PORT = 18080;

	private final Map<String, String> mPasswords = new ConcurrentHashMap<>();
	private final Map<String, Integer> mGetCounts = new ConcurrentHashMap<>();
	private final AtomicLong mLastSessionId = new AtomicLong();
	private final HttpServer mServer;

	public PmxServer(final int port)
		throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public static void main(final String[] args)
		throws IOException
	{
		final PmxServer server = new PmxServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		for(int i = 1; i < args.length; i++)
		{
			final int colon = args[i].indexOf(':');
			server.addAccount(args[i].substring(0, colon), args[i].substring(colon + 1));
		}
		System.out.println("listening on " + server.mServer.getAddress());
	}

	public boolean addAccount(final String email, final String password)
	{
		return mPasswords.putIfAbsent(email, password) == null;
	}

	public int getGetCount(final String path)
	{
		return mGetCounts.getOrDefault(path, 0);
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private void handle(final HttpExchange exchange)
		throws IOException
	{
		final String path = exchange.getRequestURI().getPath();
		if("GET".equals(exchange.getRequestMethod()))
		{
			mGetCounts.merge(path, 1, Integer::sum);
			answer(exchange, 200, "");
			return;
		}
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		final String email = readJsonString(body, "email");
		final String password = readJsonString(body, "password");
		final boolean isRegister = "/register".equals(path);
		if(email == null || password == null || !isRegister && !"/login".equals(path))
			answer(exchange, 400, "{}");
		else if(isRegister ? addAccount(email, password) : password.equals(mPasswords.get(email)))
			answer(exchange, 200, "{\"session_id\": " + mLastSessionId.incrementAndGet() + "}");
		else
			answer(exchange, isRegister ? 409 : 401, "{}");
	}

	private static String readJsonString(final String json, final String key)
	{
		final Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
	}

	private static void answer(final HttpExchange exchange, final int status, final String body)
		throws IOException
	{
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
