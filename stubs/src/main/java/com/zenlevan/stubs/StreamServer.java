package com.zenlevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a live stream's server (SHOUTcast v1 style), for tests and local runs; not part
 * of the app. It listens on 127.0.0.1, at a free port or at the one given (Audio137131's stream
 * entry names port 47131), and serves:
 * - /7.html: the statistics page StreamStatsTask reads,
 *   "current,status,peak,max,unique,bitrate,title" in its body, built from this object's state
 *   (or, for a server of another kind, a readable status page of the same state);
 * - /stream: the audio bytes it was given, as audio/mpeg.
 * The peak is the highest current listener count set so far.
 */
public final class StreamServer {
	private final HttpServer server;
	private final byte[] audio;
	private boolean shoutcast = true;
	private boolean onAir = true;
	private int currentListeners;
	private int uniqueListeners;
	private int peakListeners;
	private int maxListeners = 32;
	private int bitrate = 128;
	private String title = "";

	public StreamServer(byte[] audio) throws IOException {
		this(audio, 0);
	}

	public StreamServer(byte[] audio, int port) throws IOException {
		this.audio = audio;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/7.html", this::sendStatistics);
		this.server.createContext("/stream", this::sendStream);
		this.server.start();
	}

	/** The URI a playlist item uses for this live stream. */
	public String getStreamUri() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/stream";
	}

	public synchronized void setListeners(int current, int unique) {
		this.currentListeners = current;
		this.uniqueListeners = unique;
		this.peakListeners = Math.max(this.peakListeners, current);
	}

	public synchronized void setMaxListeners(int max) {
		this.maxListeners = max;
	}

	public synchronized void setBitrate(int kbps) {
		this.bitrate = kbps;
	}

	/** The title of what the stream plays now; "" for none. */
	public synchronized void setTitle(String title) {
		this.title = title;
	}

	/** Whether a source feeds the stream (status 1) or not (status 0). */
	public synchronized void setOnAir(boolean onAir) {
		this.onAir = onAir;
	}

	/** false: a server of another kind, whose /7.html is a readable page, not the seven fields. */
	public synchronized void setShoutcast(boolean shoutcast) {
		this.shoutcast = shoutcast;
	}

	public void stop() {
		this.server.stop(0);
	}

	private synchronized String statistics() {
		if (!this.shoutcast) {
			return "<html><body><h1>Stream status</h1><p>" + (this.onAir ? "On air" : "Off air") + ", "
					+ this.currentListeners + " of " + this.maxListeners + " listeners</p><p>Now playing: "
					+ this.title + "</p></body></html>";
		}
		return "<HTML><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>"
				+ this.currentListeners + "," + (this.onAir ? 1 : 0) + "," + this.peakListeners + ","
				+ this.maxListeners + "," + this.uniqueListeners + "," + this.bitrate + "," + this.title
				+ "</body></html>";
	}

	private void sendStatistics(HttpExchange exchange) throws IOException {
		send(exchange, "text/html; charset=UTF-8", statistics().getBytes(StandardCharsets.UTF_8));
	}

	private void sendStream(HttpExchange exchange) throws IOException {
		send(exchange, "audio/mpeg", this.audio);
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
