// Stand-in for the app's web API server (register, version, feedback) and the seal server
// (/seal/logo, /seal/verify). Run alone: java stubs/server/stub/StubServer.java [port] [systemversion] [clientversion]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Small HTTP server on 127.0.0.1 that answers the app's requests and prints each one it records.
 */
public class StubServer {
	/** 打印过的每一行 */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** 已认证的包名 */
	public final Set<String> sealedPackages = Collections.synchronizedSet(new HashSet<String>(Collections.singleton("xt.com.sjsm.id12973125")));
	public volatile int systemVersion;
	public volatile int clientVersion;

	private final int port;
	private HttpServer server;

	public StubServer(int port, int systemVersion, int clientVersion) {
		this.port = port;
		this.systemVersion = systemVersion;
		this.clientVersion = clientVersion;
	}

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public int getPort() {
		return server != null ? server.getAddress().getPort() : port;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// 查询串和表单都解析
		Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
		if (body.contains("=")) {
			form.putAll(parseForm(body));
		}
		String appid = form.get("appid");
		if (path.equals("/register")) {
			boolean ok = !isEmpty(appid);
			if (ok) {
				print("register appid=" + appid + " category=" + form.get("category") + " uuid=" + form.get("uuid"));
			}
			send(ex, 200, "application/json; charset=utf-8", "{\"result\":" + ok + "}");
		} else if (path.equals("/version")) {
			print("version appid=" + appid);
			send(ex, 200, "application/json; charset=utf-8", "{\"systemversion\":" + systemVersion + ",\"clientversion\":" + clientVersion + "}");
		} else if (path.equals("/feedback")) {
			String content = form.get("content");
			boolean ok = !isEmpty(appid) && !isEmpty(content);
			if (ok) {
				print("feedback appid=" + appid + " content=" + content);
			}
			send(ex, 200, "application/json; charset=utf-8", "{\"result\":" + ok + "}");
		} else if (path.equals("/seal/logo")) {
			send(ex, 200, "image/png", logoPng());
		} else if (path.equals("/seal/verify")) {
			// 应用直接POST包名的字节
			String pkg = body.trim();
			boolean sealed = sealedPackages.contains(pkg);
			print("verify pkg=" + pkg + " sealed=" + sealed);
			String safe = pkg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>seal</title></head><body><h1>"
					+ (sealed ? "已认证" : "未认证") + "</h1><p>" + safe + "</p></body></html>");
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
		}
	}

	private void print(String line) {
		System.out.println(line);
		log.add(line);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return map;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	/** 120x40 红色圆角矩形 */
	private static byte[] logoPng() throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.RED);
		g.fillRoundRect(0, 0, 120, 40, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		int sys = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		int client = args.length > 2 ? Integer.parseInt(args[2]) : 1;
		StubServer s = new StubServer(port, sys, client);
		s.start();
		System.out.println("StubServer on http://127.0.0.1:" + s.getPort() + " systemversion=" + sys + " clientversion=" + client);
	}
}
