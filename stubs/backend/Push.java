/*
 * Stand-in for the app's push server (the socket PushService talks to). The client sends
 * "00BM" + webName padded to 32 + token, on connect and as heartbeat; when the token is the account's,
 * the connection is kept for that user and answered "00BM0002" + JSON array of the user's unsent messages.
 * New messages go out as "00AM0002" + JSON array of PushService.PushMsg objects; they wait in
 * Store.pushes while the user is offline.
 */
package backend;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class Push {
	private static ServerSocket server;
	private static final Map<Integer, Conn> online = new ConcurrentHashMap<>();

	static class Conn {
		Socket s;
		String token;
	}

	static void start(int port) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("127.0.0.1", port));
		server = ss;
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread r = new Thread(() -> read(s), "push-conn");
					r.setDaemon(true);
					r.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "push-accept");
		t.setDaemon(true);
		t.start();
	}

	static void stop() {
		try {
			if (server != null) server.close();
			for (Conn c : online.values()) c.s.close();
		} catch (IOException e) {
			// closing anyway
		}
		server = null;
		online.clear();
	}

	/** True while that user's push socket is logged in. */
	public static boolean online(Store.Account a) {
		Conn c = online.get(a.id);
		return c != null && c.token.equals(a.token);
	}

	private static void read(Socket s) {
		StringBuilder buf = new StringBuilder();
		byte[] b = new byte[1024];
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			for (int n; (n = in.read(b)) > 0;) {
				buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
				while (buf.indexOf("00BM") >= 0) {
					buf.delete(0, buf.indexOf("00BM"));
					if (buf.length() < 36) break;
					int next = buf.indexOf("00BM", 36), end = next < 0 ? buf.length() : next;
					login(buf.substring(4, 36).trim(), buf.substring(36, end), s);
					buf.delete(0, end);
				}
			}
		} catch (IOException e) {
			// client gone
		}
		online.values().removeIf(c -> c.s == s);
	}

	private static void login(String name, String token, Socket s) {
		Store st = StubServer.store();
		synchronized (st) {
			Store.Account a = st.accountByName(name);
			if (a == null || a.token == null || !a.token.equals(token)) return;
			Conn c = new Conn();
			c.s = s;
			c.token = token;
			online.put(a.id, c);
			send(st, a, "00BM0002");
		}
	}

	static void push(Store.Account to, int fromId, String mtype, String message) {
		Store st = StubServer.store();
		synchronized (st) {
			Store.PushMsg m = new Store.PushMsg();
			m.mid = st.nextId();
			m.userid = to.id;
			m.fromid = fromId;
			m.mtype = mtype;
			m.message = message;
			m.time = Store.now();
			st.pushes.add(m);
			send(st, to, "00AM0002");
		}
	}

	private static void send(Store st, Store.Account a, String head) {
		Conn c = online.get(a.id);
		if (c == null || !c.token.equals(a.token)) return;
		List<Store.PushMsg> out = new ArrayList<>();
		List<Object> json = new ArrayList<>();
		for (Store.PushMsg m : st.pushes)
			if (m.userid == a.id && !m.sent) {
				out.add(m);
				json.add(Reply.obj("mid", m.mid, "userid", m.userid, "fromid", m.fromid, "message", m.message, "mtype", m.mtype,
						"createtimestamp", m.time, "sendstatus", "1", "UserLogin", Reply.obj("userId", "" + m.fromid,
								"nickName", st.nameOf(m.fromid), "userLogo", st.logoOf(m.fromid), "userType", st.typeOf(m.fromid))));
			}
		if (out.isEmpty() && head.startsWith("00AM")) return;
		try {
			OutputStream os = c.s.getOutputStream();
			os.write((head + Reply.GSON.toJson(json)).getBytes(StandardCharsets.UTF_8));
			os.flush();
			for (Store.PushMsg m : out) m.sent = true;
		} catch (IOException e) {
			online.remove(a.id);
		}
	}
}
