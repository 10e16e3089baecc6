/*
 * Stand-in for the gallery server that url_json names, which can't be had here. It serves
 * gallery.txt (an image and its rating a line, newest first) as JSON pages, and the images it
 * names, from this folder on 127.0.0.1:8089. Run it with: java stubs/GalleryServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.*;
import java.util.*;

public class GalleryServer {
	private static final int PAGE_SIZE = 10;

	public static HttpServer start() throws IOException {
		Path dir = Paths.get("stubs").toAbsolutePath();
		List<String> lines = Files.readAllLines(dir.resolve("gallery.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String name = uri.getPath().substring(1);
			byte[] body;
			if (uri.getPath().equals("/gallery.json")) {
				List<String[]> images = new ArrayList<>();
				for (String line : lines)
					images.add(line.split(" "));
				String orderby = param(uri, "orderby");
				if (orderby.equals("1"))
					images.sort(Comparator.comparingInt(img -> -Integer.parseInt(img[1])));
				if (orderby.equals("2"))
					Collections.shuffle(images, new Random(param(uri, "usercode").hashCode()));
				int from = Math.min(images.size(), Integer.parseInt(param(uri, "page")) * PAGE_SIZE);
				StringJoiner json = new StringJoiner(",", "[", "]");
				for (String[] img : images.subList(from, Math.min(images.size(), from + PAGE_SIZE)))
					json.add("{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
							+ "/" + img[0] + "\",\"rv\":" + img[1] + "}");
				body = json.toString().getBytes("UTF-8");
			} else if (lines.stream().anyMatch(line -> line.startsWith(name + " "))) {
				body = Files.readAllBytes(dir.resolve(name));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	// the value of name in the query
	private static String param(URI uri, String name) {
		return uri.getQuery().replaceAll(".*\\b" + name + "=([^&]*).*", "$1");
	}

	public static void main(String[] args) throws IOException {
		start();
	}
}
