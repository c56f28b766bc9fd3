/*
 * Stand-in for the app's two servers, which can't be had: the config server
 * (interface.config.example:25001) and the statistics server (interface.service.example:25001).
 * It listens on 127.0.0.1:25001; the hosts file stubs/hosts (-Djdk.net.hosts.file) points both
 * host names here. It answers handconfig.do from the config files in the folder given to start,
 * one subfolder per package name holding game.json (handleType 1, a GameConfigInfo), gamepad.json
 * (2) and/or keyboard.json (4, both KeyConfigInfo), serves those files by the URLs it answers, and
 * keeps the ugrecord.do reports it receives, which getReports reads back.
 */
package com.example.server;

import com.galdevik.tvgamepad.entity.ReqGetConfiigInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class ConfigServer {
	/** The handleType of each config file name. */
	private static final String[] FILES = { "game.json", "gamepad.json", "keyboard.json" };
	private static final int[] HANDLE_TYPES = { 1, 2, 4 };

	private static HttpServer server;
	private static File configDir;
	private static final List<String> reports = new ArrayList<String>();

	public static synchronized void start(File dir) throws IOException {
		stop();
		configDir = dir;
		synchronized (reports) {
			reports.clear();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 25001), 0);
		server.createContext("/interface/handconfig.do", ConfigServer::answerQuery);
		server.createContext("/reportinterface/ugrecord.do", ConfigServer::recordReport);
		server.createContext("/", ConfigServer::serveFile);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The bodies of the reports received since start, oldest first. */
	public static List<String> getReports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	private static void answerQuery(HttpExchange exchange) throws IOException {
		JsonObject answer = new JsonObject();
		JsonArray data = new JsonArray();
		try {
			String packageName = new Gson().fromJson(readBody(exchange), ReqGetConfiigInfo.class).getPackageName();
			for (int i = 0; packageName != null && i < FILES.length; i++) {
				if (new File(new File(configDir, packageName), FILES[i]).isFile()) {
					JsonObject addr = new JsonObject();
					addr.addProperty("handleType", HANDLE_TYPES[i]);
					addr.addProperty("downloadURL", "http://" + exchange.getRequestHeaders().getFirst("Host")
							+ "/" + packageName + "/" + FILES[i]);
					data.add(addr);
				}
			}
		} catch (RuntimeException e) {
			// an unreadable request finds no configs
		}
		answer.addProperty("code", data.size() > 0 ? 0 : 1);
		if (data.size() > 0)
			answer.add("data", data);
		send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void recordReport(HttpExchange exchange) throws IOException {
		String body = readBody(exchange);
		boolean valid;
		try {
			valid = JsonParser.parseString(body).getAsJsonObject().has("data");
		} catch (RuntimeException e) {
			valid = false;
		}
		if (valid) {
			synchronized (reports) {
				reports.add(body);
			}
		}
		send(exchange, 200, (valid ? "{\"code\":0}" : "{\"code\":1}").getBytes(StandardCharsets.UTF_8));
	}

	private static void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(configDir, exchange.getRequestURI().getPath());
		if ("GET".equals(exchange.getRequestMethod()) && file.isFile())
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		else
			send(exchange, 404, new byte[0]);
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
