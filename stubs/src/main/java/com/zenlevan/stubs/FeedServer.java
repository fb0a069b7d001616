package com.zenlevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a podcast feed host, for tests and local runs; not part of the app. It listens on
 * 127.0.0.1, at a free port or at the one given (Audio137131's feed entry names port 47132), and
 * serves /feed.xml: an RSS 2.0 feed built from this object's state (the channel's title,
 * description, author and image, and the items added so far, each with a title, an enclosure url
 * and a description). Any other path answers 404.
 */
public final class FeedServer {
	private final HttpServer server;
	private final List<String[]> items = new ArrayList<String[]>();
	private String title = "";
	private String description = "";
	private String author = "";
	private String imageUrl = "";

	public FeedServer() throws IOException {
		this(0);
	}

	public FeedServer(int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this::sendFeed);
		this.server.start();
	}

	/** The URI a playlist's feed entry uses for this feed. */
	public String getFeedUri() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/feed.xml";
	}

	public synchronized void setChannel(String title, String description, String author, String imageUrl) {
		this.title = title;
		this.description = description;
		this.author = author;
		this.imageUrl = imageUrl;
	}

	public synchronized void addItem(String title, String enclosureUrl, String description) {
		this.items.add(new String[] { title, enclosureUrl, description });
	}

	public void stop() {
		this.server.stop(0);
	}

	private synchronized String feed() {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>");
		rss.append("<title>").append(escape(this.title)).append("</title>");
		rss.append("<description>").append(escape(this.description)).append("</description>");
		rss.append("<itunes:author>").append(escape(this.author)).append("</itunes:author>");
		rss.append("<image><url>").append(escape(this.imageUrl)).append("</url></image>");
		for (String[] item : this.items) {
			rss.append("<item><title>").append(escape(item[0])).append("</title>")
					.append("<enclosure url=\"").append(escape(item[1])).append("\" type=\"audio/mpeg\"/>")
					.append("<description>").append(escape(item[2])).append("</description></item>");
		}
		return rss.append("</channel></rss>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void sendFeed(HttpExchange exchange) throws IOException {
		boolean found = "/feed.xml".equals(exchange.getRequestURI().getPath());
		byte[] body = (found ? feed() : "Not Found").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", found ? "application/rss+xml; charset=UTF-8" : "text/plain");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
