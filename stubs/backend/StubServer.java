/*
 * Stand-in for the app's backend server: HTTP on 127.0.0.1:80, HTTPS on :443 (keystore from system property
 * stub.keystore, JKS, password "changeit") and the push socket on :14100 (ports may be overridden by
 * stub.httpPort, stub.httpsPort, stub.pushPort). Any host name, form-encoded POST body plus URL query.
 * Handler files register their paths in a static register(): HomeApi, AccountApi, ProfileApi, TechApi,
 * OrderApi, PayApi, SocialApi, SecurityApi. Data: Store, seeded from stubs/backend/seed.json
 * (system property stub.seed overrides). Requests that carry a name, token, password, code or card number
 * over plain HTTP are kept by path (plainSecrets()), so that tests can tell them.
 */
package backend;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
	private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private static final Pattern PAGED = Pattern.compile("(.*/p)(\\d*)");
	private static final Pattern SECRET = Pattern.compile("(?i)token|accessToken|webName|mp|.*pwd.*|cipher|sn|verifyCode|cardno.*|idNumber");
	private static final List<String> plainSecrets = Collections.synchronizedList(new ArrayList<String>());
	/** Replies under way: stop() lets them end, so a request meets a whole reply or a closed port, never a cut one. */
	private static final AtomicInteger busy = new AtomicInteger();
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;
	private static Store store;

	public static synchronized void start() {
		if (http != null) return;
		plainSecrets.clear();
		try {
			String seed = System.getProperty("stub.seed", "stubs/backend/seed.json");
			try (Reader r = Files.newBufferedReader(Paths.get(seed), StandardCharsets.UTF_8)) {
				store = Reply.GSON.fromJson(r, Store.class);
			}
			store.init();
			System.setProperty("java.awt.headless", "true");
			route("/images/", req -> png(req.rest()));
			route("/upload/", req -> store.files.get(req.rest()));
			HomeApi.register();
			AccountApi.register();
			ProfileApi.register();
			TechApi.register();
			OrderApi.register();
			PayApi.register();
			SocialApi.register();
			SecurityApi.register();
			pool = Executors.newCachedThreadPool();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpPort", 80)), 50);
			http.createContext("/", StubServer::counted);
			http.setExecutor(pool);
			http.start();
			String ks = System.getProperty("stub.keystore");
			if (ks != null && new File(ks).exists()) {
				KeyStore k = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(ks)) {
					k.load(in, "changeit".toCharArray());
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(k, "changeit".toCharArray());
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpsPort", 443)), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", StubServer::counted);
				https.setExecutor(pool);
				https.start();
			} else {
				System.err.println("StubServer: no keystore (stub.keystore), HTTPS off");
			}
			Push.start(Integer.getInteger("stub.pushPort", 14100));
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("StubServer start failed", e);
		}
	}

	public static synchronized void stop() {
		for (int i = 0; i < 100 && busy.get() > 0; i++)
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		Push.stop();
		if (pool != null) pool.shutdownNow();
		http = null;
		https = null;
		pool = null;
	}

	/** Paths of the requests since start() that sent a name, token, password, code or card number over plain HTTP. */
	public static List<String> plainSecrets() {
		return new ArrayList<String>(plainSecrets);
	}

	public static Store store() {
		return store;
	}

	/** Exact path; a path ending in "/" matches by prefix (the remainder is req.rest()); "/x/p/" also takes "/x/p{n}". */
	public static void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Keeps a push message for that user and sends it now when the user's push socket is logged in. */
	public static void push(Store.Account to, int fromId, String mtype, String message) {
		Push.push(to, fromId, mtype, message);
	}

	private static void counted(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			serve(ex);
		} finally {
			busy.decrementAndGet();
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Map<String, String> params = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String path = ex.getRequestURI().getPath(), rest = "";
			if (!(ex instanceof HttpsExchange) && params.keySet().stream().anyMatch(k -> SECRET.matcher(k).matches()))
				plainSecrets.add(path);
			Handler h = routes.get(path);
			Matcher m = PAGED.matcher(path);
			if (h == null && m.matches() && (h = routes.get(m.group(1) + "/")) != null) rest = m.group(2);
			String best = null;
			for (String p : routes.keySet())
				if (h == null && p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
			if (best != null) {
				h = routes.get(best);
				rest = path.substring(best.length());
			}
			if (h == null) {
				out = null;
			} else {
				synchronized (store) {
					out = h.handle(new Req(params, rest));
				}
			}
		} catch (Fail f) {
			out = Reply.fail(f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out = Reply.fail("服务端异常(" + e + ")");
		}
		byte[] body;
		if (out instanceof Reply) {
			body = ((Reply) out).json().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		} else if (out instanceof byte[]) {
			body = (byte[]) out;
			ex.getResponseHeaders().set("Content-Type", body.length > 1 && body[1] == 'P' ? "image/png" : "image/jpeg");
		} else {
			body = (out == null ? "not found" : out.toString()).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
		}
		ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void parse(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A placeholder picture: one solid square whose colour follows the name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.5f, 0.8f);
		for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
