/*
 * Stand-in for the report server, which this project can't have: a small HTTP server on loopback at the port of the
 * manifest's ReportUrl. It answers each POST with 200 and hands on its key (the last path segment) and JSON body.
 * Run on its own from the project's root, `java stubs/ReportServer.java`, it prints one line a report.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start((key, json) -> System.out.println(key + " " + json));
		System.out.println("ReportServer listening on port " + server.getAddress().getPort());
	}

	public static HttpServer start(BiConsumer<String, String> onReport) throws IOException {
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		Matcher url = Pattern.compile("\"ReportUrl\"[^>]*://[^:/]+:(\\d+)").matcher(manifest);
		if(!url.find()){
			throw new IllegalStateException("the manifest's ReportUrl names no port");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(url.group(1))), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			onReport.accept(path.substring(path.lastIndexOf('/') + 1), json);
		});
		server.start();
		return server;
	}
}
