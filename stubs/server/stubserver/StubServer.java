/*
 * A stand-in for the game's server and the quote servers, for tests and AppStart only (it is on the
 * test class path). It runs on the JDK's com.sun.net.httpserver, in-process, on a given or free port,
 * and answers each path and action that the app requests, in the JSON shape that the app's own
 * parser reads, from the request's values and from what earlier requests stored in memory.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** One answer: computes the body from the request. */
	public interface Action {
		Object answer(Req req) throws Exception;
	}

	/** What a request carries: its path, and its parameters from the query and the body. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** The same parameters as they arrived, still percent-encoded. */
		public final Map<String, String> raw = new LinkedHashMap<String, String>();
		public final String body;
		/** The request's headers, by the names the JDK server gives them ("Range"), first values. */
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		Req(String path, String query, String body) {
			this.path = path;
			this.body = body;
			parse(query);
			if (body != null && !body.startsWith("{")) {
				parse(body);
			} else if (body != null) {
				com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(body);
				for (String k : json.keySet()) {
					params.put(k, json.getString(k));
				}
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.isEmpty()) {
					continue;
				}
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(key), decode(value));
				raw.put(decode(key), value);
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		public double getDouble(String name, double otherwise) {
			try {
				return Double.parseDouble(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	/**
	 * An answer with its own status and headers (e.g. 206 and Content-Range for a part of a file).
	 * A HEAD request gets the headers and the length of what a GET would get, without the body.
	 */
	public static class Reply {
		public final int status;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public final byte[] body;

		public Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}

	private static StubServer sInstance;

	private final HttpServer mHttp;
	private final Map<String, Action> mActions = new HashMap<String, Action>();
	/** Actions whose callers read the answer as it comes: these name UTF-8 in the Content-Type. */
	private final Map<String, Boolean> mUtf8 = new HashMap<String, Boolean>();

	public final Accounts accounts = new Accounts(this);
	public final Quotes quotes = new Quotes();
	public final Market market = new Market(this);
	public final Details details = new Details(this);
	public final Trading trading = new Trading(this);
	public final Games games = new Games(this);
	public final Finds finds = new Finds(this);
	public final Mine mine = new Mine(this);

	public StubServer(int port) throws IOException {
		quotes.register(this);
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", this::handle);
		mHttp.start();
	}

	/** The server of this JVM, started on a free port, with the redirect installed. */
	public static synchronized StubServer get() {
		if (sInstance == null) {
			try {
				sInstance = new StubServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			redirect(sInstance.port());
		}
		return sInstance;
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	/**
	 * Registers an action: the value of "action=" for the game server's ajax calls, the "task="
	 * of login.html and reg.html, or else the path (e.g. "/usa/sortlist"), without path parameters
	 * (";...") as a servlet-style server ignores them.
	 */
	public void on(String key, Action action) {
		mActions.put(key, action);
	}

	/** The action registered under the key, or null (a part may wrap another part's answer). */
	public Action action(String key) {
		return mActions.get(key);
	}

	/** Registers an action whose caller reads the answer without re-decoding it from ISO-8859-1. */
	public void onUtf8(String key, Action action) {
		on(key, action);
		mUtf8.put(key, Boolean.TRUE);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = null;
		if ("POST".equals(ex.getRequestMethod())) {
			body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		}
		Req req = new Req(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body);
		for (String name : ex.getRequestHeaders().keySet()) {
			req.headers.put(name, ex.getRequestHeaders().getFirst(name));
		}
		String key = !req.get("action").isEmpty() ? req.get("action")
				: !req.get("task").isEmpty() ? req.get("task") : req.path.replaceAll(";[^/]*", "");
		Action action = mActions.get(key);
		int status = 200;
		byte[] out;
		try {
			Object answer = action == null ? null : action.answer(req);
			if (answer == null) {
				System.err.println("stub server: no answer for " + ex.getRequestURI());
				status = 404;
				out = ("no answer for " + key).getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
			} else if (answer instanceof Reply) {
				status = ((Reply) answer).status;
				out = ((Reply) answer).body;
				for (Map.Entry<String, String> h : ((Reply) answer).headers.entrySet()) {
					rawHeaders(ex.getResponseHeaders()).put(h.getKey(), Collections.singletonList(h.getValue()));
				}
			} else {
				out = (answer instanceof String ? (String) answer
						: com.alibaba.fastjson.JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", mUtf8.containsKey(key) ? "text/html; charset=UTF-8" : "text/html");
		if ("HEAD".equals(ex.getRequestMethod())) {
			rawHeaders(ex.getResponseHeaders()).put("Content-Length", Collections.singletonList(String.valueOf(out.length)));
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * The response headers' own map, where a name keeps the case it is put with: Headers.set
	 * would send "Content-length", and Apache HttpClient callers (loopj) that look a header up
	 * by its exact name ("Content-Length") would miss it.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, List<String>> rawHeaders(Headers headers) {
		try {
			Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
			return (Map<String, List<String>>) unsafe.getObject(headers,
					unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** The base of the URLs that the server hands back (downloads, images): itself. */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	private static boolean sRedirected;

	/** Percent-encodes what a URL's file may not hold raw (the app puts values in unencoded). */
	static String escape(String file) {
		StringBuilder out = new StringBuilder();
		for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}[] ".indexOf(c) < 0) {
				out.append((char) c);
			} else {
				out.append('%').append(String.format("%02X", c));
			}
		}
		return out.toString();
	}

	/**
	 * Points every http and https URL of this JVM at this machine: a URL's file (path and query)
	 * is opened on 127.0.0.1 at the given port through the JDK's own handler. Installed once per
	 * JVM, since the factory can be set only once; the port is read from a system property.
	 */
	public static synchronized void redirect(int port) {
		System.setProperty("stubserver.port", String.valueOf(port));
		if (sRedirected || Boolean.getBoolean("stubserver.redirected")) {
			sRedirected = true;
			return;
		}
		try {
			final URL jdk = new URL("http://127.0.0.1/");
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) && !"https".equals(protocol) ? null
					: new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) throws IOException {
							// A file that starts with "//" (the app writes some URLs so) would read as a host.
							return new URL(jdk, "http://127.0.0.1:" + System.getProperty("stubserver.port")
									+ escape(u.getFile().replaceFirst("^//+", "/"))).openConnection();
						}
					});
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("stubserver.redirected", "true");
		sRedirected = true;
	}
}
