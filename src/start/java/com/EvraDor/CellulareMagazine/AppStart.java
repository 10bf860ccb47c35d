/*
 * Launches the app's launcher activity against feeds served from the stubs/feeds folder and lets
 * services and background downloads run for about four seconds. It then reports the visible
 * section, the pager pages and the list rows. printRows and texts walk the view tree recursively,
 * and the whole window is drawn into a PNG.
 */
package com.EvraDor.CellulareMagazine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import feedhost.FeedHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, which stands in for Android here. It launches what the
 * manifest names as launcher, with the feed host stand-in serving the sample feeds, then prints
 * what the screen shows and writes target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		FeedHost host = new FeedHost(new File("stubs/feeds")).useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher class is read from the manifest's launch intent, and that same intent
		// starts the activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible, so its views exist
		// before settle runs.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		AndroidHost.settle(4000);

		System.out.println("Screen: " + launcher.getSimpleName());
		View screen = activity.getWindow().getDecorView();
		Spinner sections = AndroidHost.find(screen, Spinner.class, null);
		System.out.println("Section: " + (sections == null ? "" : sections.getSelectedItem()));
		ViewPager pager = AndroidHost.find(screen, ViewPager.class, null);
		if (pager != null) {
			StringBuilder titles = new StringBuilder();
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				// The current page is bracketed and the others padded with spaces, e.g. titles A
				// and B with B current print " A [B]".
				titles.append(i == pager.getCurrentItem() ? "[" : " ")
						.append(pager.getAdapter().getPageTitle(i))
						.append(i == pager.getCurrentItem() ? "]" : " ");
			}
			System.out.println("Pages: " + titles);
		}
		printRows(screen);

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
		host.stop();
	}

	/** Prints the rows of each list in sight, one line a row. */
	private static void printRows(View view) {
		// getGlobalVisibleRect is false for a list off screen, so only lists in view are printed.
		if (view instanceof ListView && view.getGlobalVisibleRect(new Rect())) {
			ListView list = (ListView) view;
			System.out.println("List (" + list.getCount() + " rows):");
			// getCount is every adapter row, but only laid-out children print, so a long list
			// prints fewer lines than its count.
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("  " + texts(list.getChildAt(i)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printRows(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// Each shown TextView adds its text and " | ", so a row with a title and a date prints
			// "title | date | "; hidden views add nothing.
			return view.isShown() ? ((TextView) view).getText() + " | " : "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
