/*
 * Stand-in for the servers that the app reaches, which are out of reach here: the exam
 * authority's site (pzwb.heao.gov.cn, www.heao.gov.cn) and the app's own config server
 * (ad-config.example). stubs/hosts, given to the JVM with -Djdk.net.hosts.file, points those
 * names at 127.0.0.1, where this server listens on port 80.
 *
 * - pzwb.heao.gov.cn /pzservice/default.aspx: the log-in page, with a fresh HiddenCheckNum each
 *   time. A POST of userName, password and HiddenCheckNum is answered 302 (Location Main.aspx)
 *   for an account in stubs/accounts.txt sent with a check number that this server issued; any
 *   other POST gets 200 and the log-in page again. A check number is good for one POST.
 * - every other request: the file stubs/www/<host><path>, or 404.
 *
 * A test can make the log-in page slow (slowLogInPage) or the whole site answer an error
 * status (answerAll, e.g. 503 while it is down for upkeep).
 */
package com.bellebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandInServer {
	private static final File WWW = new File("stubs/www");
	private static final File ACCOUNTS = new File("stubs/accounts.txt");
	private static final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());
	private static final SecureRandom random = new SecureRandom();
	private static HttpServer server;
	private static volatile int allStatus = 0;
	private static volatile long logInDelay = 0;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StandInServer::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** While status is not 0, every request is answered with it. */
	public static void answerAll(int status) {
		allStatus = status;
	}

	/** The log-in page answers after this many milliseconds. */
	public static void slowLogInPage(long millis) {
		logInDelay = millis;
	}

	/** Whether this server issued the check number and it is still unused. */
	public static boolean issued(String checkNum) {
		return issued.contains(checkNum);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		try {
			if (allStatus != 0) {
				send(exchange, allStatus, "unavailable".getBytes(StandardCharsets.UTF_8));
			} else if ("pzwb.heao.gov.cn".equals(host) && path.equalsIgnoreCase("/pzservice/default.aspx")) {
				logIn(exchange);
			} else {
				File file = new File(new File(WWW, String.valueOf(host)), path);
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static void logIn(HttpExchange exchange) throws IOException {
		try {
			Thread.sleep(logInDelay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = readForm(exchange.getRequestBody());
			boolean knownNum = issued.remove(String.valueOf(form.get("HiddenCheckNum")));
			String account = form.get("userName") + " " + form.get("password");
			if (knownNum && Files.readAllLines(ACCOUNTS.toPath()).contains(account)) {
				exchange.getResponseHeaders().set("Location", "Main.aspx");
				send(exchange, 302, "Object moved".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		String checkNum = String.valueOf(100000 + random.nextInt(900000));
		issued.add(checkNum);
		String page = "<html><body><form method=\"post\" action=\"default.aspx\">\n"
				+ "<input id=\"HiddenCheckNum\" type=\"hidden\" name=\"HiddenCheckNum\" value=\""
				+ checkNum + "\" />\n"
				+ "<input name=\"userName\" /><input name=\"password\" type=\"password\" />\n"
				+ "</form></body></html>\n";
		send(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> readForm(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.transferTo(bytes);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
