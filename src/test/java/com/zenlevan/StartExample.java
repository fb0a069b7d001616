/*
 * Runs once per launcher activity found in the manifest. Before each run it starts a local stream
 * server and a feed server on fixed ports, and the feed's one episode points at the stream. It
 * then launches the activity with a launcher intent, lets Host run, prints the screen's title,
 * list rows, now-playing text and button states, and draws the window into a PNG. After each run
 * both servers stop, so the next parameter can bind the same ports.
 */
package com.zenlevan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevan.stubs.FeedServer;
import com.zenlevan.stubs.StreamServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The start (README): opens each screen the manifest lists as a launcher entry, as a tap on its
 * icon would, each in a freshly started app, with the stand-ins of stubs/ at the addresses
 * Audio137131's playlist names; prints what the screen shows and saves a picture of it as
 * target/start/AudioNNN.png. Run only by the start command, not by the normal test run.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	/**
	 * Matching on name() compares the prefixed attribute name as written, so the XPath needs no
	 * namespace context.
	 */
	private static final String NAME = "@*[name()='android:name']";

	/** The manifest's activities with an intent filter for MAIN in category LAUNCHER. */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> launcherEntries() throws Exception {
		// Selects the android:name of each activity whose intent filter holds both a MAIN action
		// and a LAUNCHER category; the manifest path is resolved against the working directory.
		NodeList names = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//activity[intent-filter["
				+ "action/" + NAME + "='" + Intent.ACTION_MAIN + "' and category/" + NAME + "='" + Intent.CATEGORY_LAUNCHER
				+ "']]/" + NAME, new InputSource("src/main/AndroidManifest.xml"), XPathConstants.NODESET);
		List<Object[]> entries = new ArrayList<Object[]>();
		for (int i = 0; i < names.getLength(); i++) {
			String name = names.item(i).getNodeValue();
			// A leading dot is relative to the package, so ".Screen" becomes
			// "com.zenlevan.Screen"; full names pass through unchanged.
			entries.add(new Object[] { name.startsWith(".") ? "com.zenlevan" + name : name });
		}
		return entries;
	}

	private final String screenName;
	private StreamServer stream;
	private FeedServer feed;

	public StartExample(String screenName) {
		this.screenName = screenName;
	}

	@Before
	public void startStandIns() throws Exception {
		// Binding a fixed port makes the constructor throw if that port is already taken.
		stream = new StreamServer(new byte[4096], 47131);
		stream.setTitle("Live on this machine");
		// This also sets the peak to 1.
		stream.setListeners(1, 1);
		feed = new FeedServer(47132);
		feed.setChannel("Podcast", "A podcast on this machine", "Zenlevan", "");
		feed.addItem("Episode One", stream.getStreamUri(), "The first episode.");
	}

	@After
	public void stopStandIns() {
		stream.stop();
		feed.stop();
	}

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Intent tap = Intent.makeMainActivity(new ComponentName(host.app, screenName))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// asSubclass throws if the name is not an Activity; setup drives the activity through
		// create, start, resume and visible.
		Activity screen = Robolectric.buildActivity(Class.forName(screenName).asSubclass(Activity.class), tap)
				.setup().get();
		host.run();
		print(screen);
		File dir = new File("target/start");
		dir.mkdirs();
		save(screen, new File(dir, screen.getClass().getSimpleName() + ".png"));
	}

	private static void print(Activity screen) {
		System.out.println(screen.getClass().getSimpleName() + ": \"" + screen.getTitle() + "\"");
		// Every launcher screen needs a ListView with android.R.id.list, or getAdapter throws on
		// null.
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			// With a null convert view, the adapter builds a fresh row for each index; each row
			// needs R.id.title_text.
			View row = rows.getView(i, null, list);
			System.out.println("  row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.title_text)).getText());
		}
		TextView nowPlaying = (TextView) screen.findViewById(R.id.track_title);
		System.out.println("  now playing: " + (nowPlaying == null ? "-" : nowPlaying.getText()));
		View play = screen.findViewById(R.id.play);
		View pause = screen.findViewById(R.id.pause);
		System.out.println("  play button " + shown(play) + ", pause button " + shown(pause));
	}

	private static String shown(View button) {
		// Absent, INVISIBLE and GONE buttons all print as hidden.
		return button != null && button.getVisibility() == View.VISIBLE ? "visible" : "hidden";
	}

	private static void save(Activity screen, File png) throws Exception {
		View decor = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png);
	}
}
