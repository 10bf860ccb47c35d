package com.EvraDor.CellulareMagazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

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

	/** Runs started services and idles the main thread in short steps for about millis. */
	public static void settle(long millis) throws Exception {
		for (long waited = 0; waited < millis; waited += 50) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
