// Replaces the app's missing backend: the HTTP(S) server that answers every host the app calls.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Listens on System property server.ip (default 127.0.0.1) port 80 and, when server.keystore
 * is set, 443 with that key store (password server.keystore.pass). One handler for all hosts:
 * .../index.php routes on m and a (appid/appselect are ignored) to the modules' actions;
 * /upload/&lt;name&gt; serves stored files. Requests run one at a time on a single thread.
 */
public final class Server {

	/** Every area of the backend; each registers its own actions and may have a seed file. */
	static final Module[] MODULES = { new AccountActions(), new HomeActions(), new GoodsActions(), new CartActions(),
			new OrderActions(), new MemberActions(), new MerchantActions(), new PublishActions() };

	private static final Router router = new Router();
	private static boolean started;

	private Server() {
	}

	/**
	 * Starts the server once per JVM; later calls do nothing, also from a copy of this class in
	 * another class loader (a second Robolectric sandbox), whose Store is then not the served one.
	 */
	public static synchronized void start() {
		if (started || System.getProperty("backend.started") != null)
			return;
		try {
			Store.seed("/seed/base.json");
			for (Module m : MODULES) {
				m.register(router);
				Store.seed("/seed/" + seedName(m) + ".json");
			}
			ExecutorService one = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			String ip = System.getProperty("server.ip", "127.0.0.1");
			HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
			http.createContext("/", Server::handle);
			http.setExecutor(one);
			String ks = System.getProperty("server.keystore");
			if (ks != null && !ks.isEmpty()) {
				char[] pass = System.getProperty("server.keystore.pass", "").toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				kmf.init(KeyStore.getInstance(new File(ks), pass), pass);
				SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", Server::handle);
				https.setExecutor(one);
				daemon(https::start);
			}
			daemon(http::start);
			started = true;
			System.setProperty("backend.started", "true");
		} catch (Exception e) {
			throw new IllegalStateException("backend server did not start", e);
		}
	}

	/** Runs r on a daemon thread, so the dispatcher thread it starts does not keep the JVM alive. */
	private static void daemon(Runnable r) throws InterruptedException {
		Thread t = new Thread(r, "backend-start");
		t.setDaemon(true);
		t.start();
		t.join();
	}

	/** HomeActions loads /seed/home.json, AccountActions /seed/account.json, and so on. */
	static String seedName(Module m) {
		return m.getClass().getSimpleName().replaceFirst("Actions$", "").toLowerCase();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/upload/")) {
				byte[] b = Store.file(path.substring(8));
				if (b == null)
					missing(ex, "no file " + path);
				else
					send(ex, 200, contentType(b), b);
			} else if (path.endsWith("index.php") || path.contains("index.php/")) {
				Request q = new Request(ex);
				Router.Action act = router.get(q.m, q.a);
				if (act == null) {
					missing(ex, "no action m=" + q.m + "&a=" + q.a + " (" + q.host() + ")");
				} else {
					Reply r = act.run(q);
					send(ex, 200, r.isHtml() ? "text/html; charset=utf-8" : "application/json; charset=utf-8", r.body());
				}
			} else {
				missing(ex, "no page " + ex.getRequestURI());
			}
		} catch (Exception e) {
			System.err.println("backend: " + ex.getRequestURI() + " failed");
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void missing(HttpExchange ex, String what) throws IOException {
		System.err.println("backend: 404 " + what);
		send(ex, 404, "text/plain", new byte[0]);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String contentType(byte[] b) {
		if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P')
			return "image/png";
		if (b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8)
			return "image/jpeg";
		return "application/octet-stream";
	}
}
