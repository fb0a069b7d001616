package com.zenlevan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up a live stream's statistics: asks the stream's server (same host and port) for
 * /7.html, whose body is "current,status,peak,max,unique,bitrate,title" (the title is the rest
 * of the body and may hold commas). On success the callback gets the TrackResult. On failure it
 * gets onError(streamUri, code), then TrackResult.empty() so the screen shows the item alone.
 * Codes -1 and -3 mean this server has no usable 7.html: the screens keep the URI and skip the
 * lookup next time. -2 is a timeout, worth trying again.
 */
final class StreamStatsTask extends TrackInfoTask<String, TrackResult> {
	/** The server cannot be reached or does not answer 200 for /7.html. */
	static final int ERROR_UNREACHABLE = -1;
	/** The server did not answer in time. */
	static final int ERROR_TIMEOUT = -2;
	/** The server answered, but not with the seven 7.html fields. */
	static final int ERROR_MALFORMED = -3;

	private static final int TIMEOUT_MILLIS = 10000;
	private static final Pattern BODY = Pattern.compile("<body>(.*?)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final PlaybackCallback callback;
	private String streamUri;
	private int errorCode;

	StreamStatsTask(PlaybackCallback callback) {
		this.callback = callback;
	}

	@Override
	protected TrackResult doInBackground(String... params) {
		this.streamUri = params[0];
		HttpURLConnection connection = null;
		try {
			URL stream = new URL(this.streamUri);
			URL page = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html");
			connection = (HttpURLConnection) page.openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// A SHOUTcast server sends the stream itself, not the page, to clients other than browsers.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				this.errorCode = ERROR_UNREACHABLE;
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			TrackResult result = parse(out.toString("UTF-8"));
			if (result == null) {
				this.errorCode = ERROR_MALFORMED;
			}
			return result;
		} catch (SocketTimeoutException e) {
			this.errorCode = ERROR_TIMEOUT;
			return null;
		} catch (IOException e) {
			this.errorCode = ERROR_UNREACHABLE;
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The TrackResult of a 7.html page, or null when its body does not hold the seven fields.
	 */
	static TrackResult parse(String html) {
		Matcher body = BODY.matcher(html);
		if (!body.find()) {
			return null;
		}
		String[] fields = body.group(1).trim().split(",", 7);
		if (fields.length < 7) {
			return null;
		}
		try {
			return new TrackResult(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
					Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
					Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(TrackResult result) {
		if (result != null) {
			this.callback.onResult(result);
		} else {
			this.callback.onError(this.streamUri, this.errorCode);
			this.callback.onResult(TrackResult.empty());
		}
	}
}
