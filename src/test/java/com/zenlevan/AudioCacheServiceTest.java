/*
 * Drives AudioCacheService against a local JDK HttpServer whose three paths send audio, send an
 * HTML content type, or stall halfway until the release latch opens. AsyncTask work runs inline,
 * and each service the cache starts is taken from Robolectric's started-service list by runNext,
 * run on the test thread, and followed by a looper idle so its broadcasts reach the cache. Tests
 * check the status per URI, the temp and final files, the DOWNLOADED, ERROR and DELETED
 * broadcasts, and saving and loading cache files as selectCache switches between them.
 */
package com.zenlevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The download cache, driven through AudioCacheService's start intents and binder. The
 * services it starts are run here one by one, as Robolectric only records startService.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Every answer sends these bytes, so the downloaded file must equal them byte for byte.
	 */
	private static final byte[] AUDIO = "ID3 not really audio".getBytes();
	/**
	 * Holds the slow answer between its two writes; tearDown also opens it, so a handler thread
	 * still waiting can finish before the server stops.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private Application app;
	private HttpServer server;
	private AudioCacheService service;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		// Port 0 picks a free port; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.mp3", ex -> answer(ex, "audio/mpeg", false));
		server.createContext("/page.mp3", ex -> answer(ex, "text/html; charset=utf-8", false));
		server.createContext("/slow.mp3", ex -> answer(ex, "audio/mpeg", true));
		server.start();
		// AsyncTask work runs on the calling thread, so status changes happen before start()
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
		// The instance is reached through its binder, as a screen would reach it.
		service = (AudioCacheService) ((ServiceBinder) controller.get().onBind(new Intent())).getService();
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	/** Sends AUDIO; a slow answer sends it twice and waits for release in between. */
	private void answer(HttpExchange ex, String type, boolean slow) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of 0 makes the JDK server send the body chunked, so the slow answer can stop
		// halfway.
		ex.sendResponseHeaders(200, 0);
		ex.getResponseBody().write(AUDIO);
		if (slow) {
			// Flushed so the client already receives the first copy, letting the download reach
			// DOWNLOADING while the handler blocks.
			ex.getResponseBody().flush();
			try {
				release.await();
			} catch (InterruptedException e) {
				// The handler may only throw IOException, so an interrupt is passed on wrapped.
				throw new IOException(e);
			}
			ex.getResponseBody().write(AUDIO);
		}
		ex.close();
	}

	private String uri(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start(String action, String uri) {
		// Flags 0 and start id 1; the URI travels in the FROM_URI extra.
		service.onStartCommand(new Intent("com.zenlevan.AudioCache.action." + action, null, app, AudioCacheService.class)
				.putExtra("com.zenlevan.extra.FROM_URI", uri), 0, 1);
		idle();
	}

	/** Runs the next service intent AudioCacheService started, then delivers the broadcasts. */
	private void runNext() {
		// Null when the cache started nothing, which would throw on the next line.
		Intent next = shadowOf(app).getNextStartedService();
		String name = next.getComponent().getClassName();
		if (name.equals(FileDownloader.class.getName())) {
			Robolectric.buildService(FileDownloader.class).create().get().onHandleIntent(next);
		} else if (name.equals(AudioCacheSaver.class.getName())) {
			Robolectric.buildService(AudioCacheSaver.class).create().get().onHandleIntent(next);
		} else {
			// Any component other than the downloader and the saver is run as AudioCacheLoader.
			Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(next);
		}
		idle();
	}

	private Intent last(String action) {
		Intent found = null;
		// Goes through every broadcast and keeps the last match, so the newest one of that action
		// wins; null if none was sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (("com.zenlevan.AudioCache.broadcast." + action).equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}

	@Test
	public void downloadEndsDownloadedWithTheFileOnDisk() throws IOException {
		String uri = uri("/a.mp3");
		start("DOWNLOAD", uri);
		runNext();
		Intent done = last("DOWNLOADED");
		assertEquals(uri, done.getStringExtra("com.zenlevan.extra.FROM_URI"));
		// The file named by TO_PATH must hold exactly the served bytes.
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(done.getStringExtra("com.zenlevan.extra.TO_PATH")).toPath()));
		assertEquals(CacheState.DOWNLOADED, service.getStatus(uri));
		assertTrue(service.getItem(uri).isDownloaded());
	}

	@Test
	public void unacceptableTypeEndsInErrorWithoutFile() {
		String uri = uri("/page.mp3");
		// The page path answers with text/html, a type the download refuses.
		start("DOWNLOAD", uri);
		runNext();
		assertEquals(CacheState.ERROR, service.getStatus(uri));
		assertTrue(last("ERROR") != null);
		assertFalse(new File(service.getFinalPath(uri)).exists());
		// Neither the partial temp file nor a final file is left behind.
		assertFalse(new File(service.getTempPath(uri)).exists());
	}

	@Test
	public void cancelStopsTheRunningDownload() throws Exception {
		String uri = uri("/slow.mp3");
		start("DOWNLOAD", uri);
		Intent request = shadowOf(app).getNextStartedService();
		FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
		// The downloader runs on its own thread, as the slow answer blocks it until release.
		Thread worker = new Thread(() -> downloader.onHandleIntent(request));
		worker.start();
		// Polls up to 500 times 10 ms, about 5 s, idling each time so the DOWNLOADING status can
		// arrive from the worker.
		for (int i = 0; i < 500 && service.getStatus(uri) != CacheState.DOWNLOADING; i++) {
			Thread.sleep(10);
			idle();
		}
		service.cancelDownload(uri);
		// The request that cancelDownload started is handed, as start id 2, to the same downloader
		// while its worker is still blocked.
		downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		// Lets the stalled answer finish so the worker can return; join waits at most 10 s.
		release.countDown();
		worker.join(10000);
		idle();
		assertEquals(CacheState.CANCELLED, service.getStatus(uri));
		assertFalse(new File(service.getTempPath(uri)).exists());
		assertFalse(new File(service.getFinalPath(uri)).exists());
	}

	@Test
	public void deleteRemovesTheFile() {
		String uri = uri("/a.mp3");
		start("DOWNLOAD", uri);
		runNext();
		String path = service.getFinalPath(uri);
		// The DELETE start runs inline, so the file is gone when it returns.
		start("DELETE", uri);
		assertFalse(new File(path).exists());
		assertEquals(path, last("DELETED").getStringExtra("com.zenlevan.extra.TO_PATH"));
		// Deleting sends the entry back to READY rather than removing it.
		assertEquals(CacheState.READY, service.getStatus(uri));
		assertFalse(service.getItem(uri).isDownloaded());
	}

	@Test
	public void selectCacheSavesTheOldFileAndLoadsTheNew() {
		service.selectCache("A.dat");
		runNext(); // load A: no file yet, so an empty map
		// These changes live only in memory until the cache switches away from A.dat.
		service.setPath("u", "/p");
		service.setDownloaded("u", true);
		service.selectCache("B.dat");
		runNext(); // save A
		runNext(); // load B
		// B.dat has no entries, so u is absent.
		assertFalse(service.contains("u"));
		service.selectCache("A.dat");
		runNext(); // save B
		runNext(); // load A
		// Reloading A.dat restores the path and the downloaded flag saved when leaving it.
		assertEquals("/p", service.getFinalPath("u"));
		assertTrue(service.getItem("u").isDownloaded());
	}

	@Test
	public void damagedFileEndsInErrorNamingIt() throws IOException {
		// Written to the app's files directory, where selectCache looks for cache files.
		Files.write(app.getFileStreamPath("bad.dat").toPath(), "not a cache".getBytes());
		service.selectCache("bad.dat");
		runNext();
		// The ERROR broadcast carries the name of the file that could not be read.
		assertEquals("bad.dat", last("ERROR").getStringExtra("com.zenlevan.extra.FILE"));
	}
}
