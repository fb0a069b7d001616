package com.zenlevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the part of the Android system that Robolectric leaves out, so the screens run as on a
 * device: bindService connects the app's own AudioService and AudioCacheService, and every
 * startService the app asks for is run by {@link #run()} (IntentServices on the calling thread).
 * Robolectric's MediaPlayer plays every data source for three seconds.
 */
final class Host {
	static final int TRACK_MILLIS = 3000;
	final Application app = RuntimeEnvironment.getApplication();
	final AudioService audio;
	final AudioCacheService cache;

	Host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
		audio = Robolectric.buildService(AudioService.class).create().get();
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		bind(new Intent(AudioService.ACTION_START, null, app, AudioService.class), audio);
		bind(new Intent(AudioService.ACTION_PLAY, null, app, AudioService.class), audio);
		bind(new Intent(app, AudioCacheService.class), cache);
		// As on a device, unbinding does not call onServiceDisconnected.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	private void bind(Intent intent, Service service) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, service.getClass()), service.onBind(intent));
	}

	/**
	 * Runs the services started so far, and those they start in turn, idling the main looper after
	 * each. Robolectric also lists bound intents as started: the cache binding (no action) is skipped.
	 * The AudioService START binding runs as a start, which does nothing more than create it.
	 */
	void run() {
		idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (intent.getAction() == null && name.equals(AudioCacheService.class.getName())) {
				continue;
			} else if (name.equals(AudioService.class.getName())) {
				audio.onStartCommand(intent, 0, 1);
			} else if (name.equals(AudioCacheService.class.getName())) {
				cache.onStartCommand(intent, 0, 1);
			} else {
				handle(name, intent);
			}
			idle();
		}
	}

	private void handle(String name, Intent intent) {
		try {
			Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
			Method onHandleIntent = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
			onHandleIntent.setAccessible(true);
			onHandleIntent.invoke(service, intent);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(name, e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
