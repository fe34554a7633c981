// Replacement server: a stand-in for the app's own server, which cannot be had. This part is the frame:
// HTTP (POST /<State>.do with UTF-8 form fields), cookie sessions, the reply helper, the console that
// stands in for SMS and mail, and the push socket (4-byte big-endian length, then UTF-8 text).
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.landelin.dabianche.tools.GSONTOOLS;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.ServerSendCommand;

public class Server {
	/** Newest client version: UserLogin answers 8086 while this is above the client's version (0: none). */
	public static volatile int newestVersion = 0;

	static final Gson GSON = new GSONTOOLS().getGson();
	private static HttpServer http;
	private static ServerSocket pushServer;
	private static final Map<String, Handler> STATES = new HashMap<String, Handler>();
	private static final Map<String, String> SESSIONS = new HashMap<String, String>();
	/** last code sent, by phone number, mail address and user id */
	private static final Map<String, String> CODES = new HashMap<String, String>();
	/** every line printed as SMS, mail or message to SYSTEM */
	private static final List<String> CONSOLE = new ArrayList<String>();
	private static final Map<String, List<Socket>> PUSH = new HashMap<String, List<Socket>>();

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static {
		Accounts.register();
		Routes.register();
		Tasks.register();
		Messages.register();
		Money.register();
	}

	static void on(String state, Handler h) {
		STATES.put(state, h);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		new CountDownLatch(1).await();
	}

	public static synchronized void start() {
		if (http != null)
			return;
		try {
			int hp = Integer.getInteger("yzx.http.port", 18080);
			int pp = Integer.getInteger("yzx.push.port", 18081);
			InetAddress local = InetAddress.getByName("127.0.0.1");
			http = HttpServer.create(new InetSocketAddress(local, hp), 50);
			http.createContext("/", Server::serve);
			http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "replacement-http")));
			http.start();
			pushServer = new ServerSocket(pp, 50, local);
			daemon(Server::acceptPush, "replacement-push").start();
			System.out.println("replacement server: http://127.0.0.1:" + hp + "/ push 127.0.0.1:" + pp);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Clears all data and sessions and closes the push connections. */
	public static synchronized void reset() {
		synchronized (Store.class) {
			Store.clear();
			SESSIONS.clear();
			CODES.clear();
			CONSOLE.clear();
			newestVersion = 0;
			for (List<Socket> l : PUSH.values())
				for (Socket s : l)
					close(s);
			PUSH.clear();
		}
	}

	/** The last code "sent by SMS" (or mail) to this phone number, mail address or user id; null if none. */
	public static String lastCode(String phoneOrUser) {
		synchronized (Store.class) {
			return CODES.get(phoneOrUser);
		}
	}

	/** Every line the server printed as SMS, mail or message to SYSTEM, oldest first. */
	public static List<String> console() {
		synchronized (Store.class) {
			return new ArrayList<String>(CONSOLE);
		}
	}

	static void print(String line, String code, String... keys) {
		System.out.println(line);
		CONSOLE.add(line);
		if (code != null)
			for (String k : keys)
				if (k != null)
					CODES.put(k, code);
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String p = ex.getRequestURI().getPath();
			String name = p.substring(p.lastIndexOf('/') + 1);
			Handler h = name.endsWith(".do") ? STATES.get(name.substring(0, name.length() - 3)) : null;
			Object res = null;
			if (h != null) {
				Req r = new Req(form(ex), cookie(ex));
				synchronized (Store.class) {
					try {
						res = h.handle(r);
					} catch (NoSession e) {
						res = reply(false, 5555, null, null);
					}
				}
				if (r.newSid != null)
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSid + "; Path=/");
			}
			if (res == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] b = res instanceof byte[] ? (byte[]) res : ((String) res).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type",
					res instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String kv : body.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String cookie(HttpExchange ex) {
		List<String> l = ex.getRequestHeaders().get("Cookie");
		if (l != null)
			for (String c : l)
				for (String part : c.split(";")) {
					String t = part.trim();
					if (t.startsWith("JSESSIONID="))
						return t.substring(11);
				}
		return null;
	}

	/** A request: its form fields and session. */
	static final class Req {
		final Map<String, String> f;
		final String sid;
		String newSid;

		Req(Map<String, String> f, String sid) {
			this.f = f;
			this.sid = sid;
		}

		String get(String k) {
			return f.get(k);
		}

		/** The session's user, or a 5555 reply when there is none. */
		MUser user() {
			MUser u = me();
			if (u == null)
				throw new NoSession();
			return u;
		}

		/** The session's user or null. */
		MUser me() {
			String uid = sid == null ? null : SESSIONS.get(sid);
			return uid == null ? null : Store.users.get(uid);
		}

		void login(MUser u) {
			newSid = UUID.randomUUID().toString().replace("-", "");
			SESSIONS.put(newSid, u.getObjid());
		}
	}

	static final class NoSession extends RuntimeException {
		NoSession() {
			super(null, null, false, false);
		}
	}

	// ---------------------------------------------------------------- replies and parsing

	static String reply(boolean ok, int code, String value, String other) {
		ServerSendCommand c = new ServerSendCommand();
		c.setIsrequest(ok);
		c.setErrorCode(code);
		c.setValue(value);
		c.setOther(other);
		return GSON.toJson(c);
	}

	static String ok(String value) {
		return reply(true, 0, value, null);
	}

	static String fail(int code) {
		return reply(false, code, null, null);
	}

	static String json(Object o) {
		return GSON.toJson(o);
	}

	/** A page of a list; an empty one when none is left. */
	static String list(List<?> page) {
		return ok(json(page));
	}

	static <T> T parse(String json, Class<T> type) {
		try {
			return blank(json) ? null : GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A JSON object from lenient text such as {type:'1',code:'1234'}; empty when it is none. */
	static JsonObject obj(String json) {
		try {
			JsonElement e = JsonParser.parseString(json == null ? "" : json);
			if (e.isJsonObject())
				return e.getAsJsonObject();
		} catch (RuntimeException e) {
		}
		return new JsonObject();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	// ---------------------------------------------------------------- push socket

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private static void acceptPush() {
		for (;;) {
			try {
				Socket s = pushServer.accept();
				daemon(() -> pushClient(s), "replacement-push-client").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** First frame "objid,password" (closed on mismatch); "0" is a heartbeat. */
	private static void pushClient(Socket s) {
		String uid = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			for (;;) {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				String t = new String(b, StandardCharsets.UTF_8);
				if (uid == null) {
					String[] p = t.split(",", 2);
					synchronized (Store.class) {
						MUser u = p.length == 2 ? Store.users.get(p[0]) : null;
						if (u == null || !p[1].equals(u.getUpw()))
							break;
						uid = p[0];
						PUSH.computeIfAbsent(uid, k -> new ArrayList<Socket>()).add(s);
					}
				}
			}
		} catch (Exception e) {
		}
		synchronized (Store.class) {
			if (uid != null && PUSH.containsKey(uid))
				PUSH.get(uid).remove(s);
		}
		close(s);
	}

	/** Sends a push key (such as "101") to every connection of the user. */
	static void push(String uid, String key) {
		List<Socket> l = PUSH.get(uid);
		if (l == null)
			return;
		byte[] b = key.getBytes(StandardCharsets.UTF_8);
		for (Socket s : new ArrayList<Socket>(l)) {
			try {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			} catch (IOException e) {
				l.remove(s);
				close(s);
			}
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
