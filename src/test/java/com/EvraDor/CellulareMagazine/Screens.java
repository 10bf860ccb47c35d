package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import feedhost.FeedHost;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * What the tests do on the app's screens, as a person would. Each test has the sample feeds
 * served, and ends once its background work is done, so none of it reaches the next test.
 */
abstract class Screens {

	static FeedHost sampleFeeds;

	@Before
	public void serveSampleFeeds() throws Exception {
		if (sampleFeeds == null) {
			sampleFeeds = new FeedHost(new File("stubs/feeds"));
		}
		sampleFeeds.useAsProxy();
	}

	@After
	public void finishBackgroundWork() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		AndroidHost.settle(50);
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the started services and idles until done holds, for ten seconds at most. */
	static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			AndroidHost.settle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static ListView list(FragmentActivity activity, int fragmentId) {
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
				.getListView();
	}

	static ListView newsPage(TutListActivity activity, int page) {
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + page)).getListView();
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the action bar item showing this word. */
	static void clickAction(Activity activity, String word) {
		AndroidHost.find(activity.getWindow().getDecorView(), TextView.class, word).performClick();
	}

	/** Whether the action bar shows the refresh's progress view. */
	static boolean refreshing(Activity activity) {
		View bar = activity.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		return AndroidHost.find(bar, ProgressBar.class, null) != null;
	}

	static void selectSection(Activity activity, int position) throws Exception {
		AndroidHost.find(activity.getWindow().getDecorView(), Spinner.class, null).setSelection(position);
		AndroidHost.settle(50);
	}

	/** The text the last share chooser carried. */
	static String shared(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}
