package com.EvraDor.CellulareMagazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Android's part of running the app under Robolectric, for the start and the tests: the services
 * the app starts are run, and the main thread is idled while background work comes back.
 */
public class AndroidHost {

	/** Runs every service started since the last call. */
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
	}

	/**
	 * Runs started services and lets the main thread's clock and the background threads go on
	 * together, in short steps, for about millis.
	 */
	public static void settle(long millis) throws Exception {
		for (long waited = 0; waited < millis; waited += 50) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view in sight of this type, and with this text when text isn't null. */
	public static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && view.isShown()
				&& (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
