/*
 * Robolectric tests of TutListDownloaderService. Each test starts the service with an intent of
 * feed addresses and a result receiver and waits for a result code. It then reads the stored rows
 * back through TutListProvider and checks the status notification. Successful imports give 0 and
 * the success text; a failing feed gives -1 and the failure text.
 */
package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.EvraDor.CellulareMagazine.data.TutListProvider;
import com.EvraDor.CellulareMagazine.reciver.MyResultReceiver;
import com.EvraDor.CellulareMagazine.service.TutListDownloaderService;

import feedhost.FeedHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Screens {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	/**
	 * Result codes in arrival order, gathered across every download call of one test.
	 */
	private final List<Integer> results = new ArrayList<>();


	/** Starts the service as the screens do, with "niente" for every feed not given. */
	private void download(String... extras) throws Exception {
		Intent intent = new Intent(app, TutListDownloaderService.class);
		// Every feed key first gets "niente", so a test names only the feeds it needs;
		// skippedFeedsStayEmpty shows that such feeds store nothing.
		for (String key : new String[] { "cm", "bd", "ls", "yt", "gl", "marche" }) {
			intent.putExtra(key + "_address", "niente");
		}
		intent.putExtra("scheda_address", app.getString(R.string.schede));
		// extras are key, value pairs, e.g. ("cm_address", url); a later put of the same key
		// replaces its "niente".
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Results are delivered through the main looper's queue, so the wait must let that looper
		// run.
		MyResultReceiver receiver = new MyResultReceiver(new Handler(Looper.getMainLooper()));
		receiver.setReceiver((code, data) -> results.add(code));
		intent.putExtra("receiver", receiver);
		// Counting results first makes the wait end on this call's result, not on one left by an
		// earlier download.
		int before = results.size();
		app.startService(intent);
		until(() -> results.size() > before);
	}

	private List<String> column(String column, String selection) {
		List<String> values = new ArrayList<>();
		try (Cursor c = resolver.query(TutListProvider.CONTENT_URI, new String[] { column },
				selection, null, "_id")) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}

	private String notificationText() {
		Notification n = shadowOf((NotificationManager) app.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(100);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void everyFeedFillsItsOwnServiceAndTheNotificationSaysSo() throws Exception {
		download("cm_address", app.getString(R.string.allNewsUrl),
				"bd_address", app.getString(R.string.blogDroid),
				"ls_address", app.getString(R.string.lamiaSim),
				"yt_address", app.getString(R.string.youtube),
				"gl_address", app.getString(R.string.gallery),
				"marche_address", app.getString(R.string.marche),
				"scheda_address", app.getString(R.string.schede) + "1.xml");
		assertEquals(Integer.valueOf(0), results.get(0));
		// Each of services 0 to 6 gets two rows from its sample feed.
		for (int service = 0; service <= 6; service++) {
			assertEquals("service " + service, 2, column("title", "service = " + service).size());
		}
		// A blog item without an image reads back as null.
		assertEquals("[http://www.magazine.example/img/blog1.jpg, null]",
				column("image_url", "service = 1").toString());
		assertEquals("http://www.magazine.example/img/sim1.png",
				column("image_url", "service = 2").get(0));
		assertEquals("[http://www.magazine.example/video/1, http://www.magazine.example/video/2]",
				column("url", "service = 3").toString());
		assertEquals("http://www.magazine.example/img/video1.png", column("image_url", "service = 3").get(0));
		assertEquals("http://www.magazine.example/img/gallery%201.png",
				column("image_url", "service = 4").get(0));
		assertEquals("[Eventi, Smartphone]", column("category", "service = 4").toString());
		// Brand rows, service 6, carry their numeric category; sheet rows from 1.xml, service 5,
		// carry the brand name.
		assertEquals("[1, 2]", column("category", "service = 6").toString());
		assertEquals("[Nokia, Nokia]", column("category", "service = 5").toString());

		assertEquals(app.getString(R.string.notification_info_success), notificationText());
		Notification n = shadowOf((NotificationManager) app.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals(TutListActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void skippedFeedsStayEmpty() throws Exception {
		download();
		assertEquals(Integer.valueOf(0), results.get(0));
		assertTrue(column("title", null).isEmpty());
	}

	@Test
	public void oldNewsGoAndStoredNewsAreUpdatedNotDoubled() throws Exception {
		// Dates are in seconds: 21 × 86,400 = 1,814,400 seconds before now.
		long threeWeeksAgo = System.currentTimeMillis() / 1000 - 21 * 24 * 60 * 60;
		// Two old rows with urls no feed has, in services 0 and 1, and one old service 0 row whose
		// url the news feed also carries.
		for (String[] row : new String[][] { { "0", "http://old/news" }, { "1", "http://old/blog" },
				{ "0", "http://www.magazine.example/news/tariffe-dicembre" } }) {
			ContentValues values = new ContentValues();
			values.put("title", "Vecchio titolo");
			values.put("text", "");
			values.put("category", "");
			values.put("image_url", "null");
			values.put("date", threeWeeksAgo);
			values.put("service", row[0]);
			values.put("url", row[1]);
			assertNotNull(resolver.insert(TutListProvider.CONTENT_URI, values));
		}
		download("cm_address", app.getString(R.string.allNewsUrl));

		// In _id order the old news row is gone and the old blog row stays, as service 1 was not
		// downloaded; the shared url keeps its place and the feed's new item comes last.
		assertEquals("[http://old/blog, http://www.magazine.example/news/tariffe-dicembre, "
				+ "http://www.magazine.example/news/nuovo-smartphone-pieghevole]",
				column("url", null).toString());
		// The kept row now carries the feed's title, so it was updated in place rather than stored
		// twice.
		assertEquals("Le tariffe mobili di dicembre", column("title", "service = 0").get(0));
	}

	@Test
	public void emptyDescriptionsAndMediaTagsWithEndTagsStillImport() throws Exception {
		// The addresses below reach this folder's files under /app/.
		File feeds = folder.newFolder("app");
		for (String feed : new String[] { "blog", "sim" }) {
			// RSS items with an empty description, which give no image.
			Files.write(new File(feeds, feed + ".xml").toPath(), ("<rss><item><title>Vuoto</title>"
					+ "<link>http://x/" + feed + "</link><category>Notizie</category><description>"
					+ "</description><pubDate>Mon, 14 Dec 2026 10:00:00 +0100</pubDate></item></rss>")
					.getBytes());
		}
		// A video entry whose media tags have end tags: the player url becomes the row's url and
		// the thumbnail its image.
		Files.write(new File(feeds, "video.xml").toPath(), ("<feed><entry><title>Video</title>"
				+ "<published>2026-12-12T17:00:00.000Z</published><content>Prova</content><media:group>\n"
				+ "<media:thumbnail url=\"http://x/v.png\"></media:thumbnail>"
				+ "<media:player url=\"http://x/v\"></media:player></media:group></entry></feed>")
				.getBytes());
		FeedHost host = new FeedHost(folder.getRoot()).useAsProxy();
		try {
			download("bd_address", "http://www.magazine.example/app/blog.xml",
					"ls_address", "http://www.magazine.example/app/sim.xml",
					"yt_address", "http://www.magazine.example/app/video.xml");
		} finally {
			host.stop();
		}
		assertEquals(Integer.valueOf(0), results.get(0));
		// Both items with empty descriptions read back as null.
		assertEquals("[null, null]", column("image_url", "service IN (1, 2)").toString());
		assertEquals("[http://x/v]", column("url", "service = 3").toString());
		assertEquals("[http://x/v.png]", column("image_url", "service = 3").toString());
	}

	@Test
	public void aMissingFeedABadDateOrBrokenXmlReportsFailure() throws Exception {
		// Failure cases: a pubDate of "ieri" for the RSS feeds, a published of "ieri" for the
		// video feed, XML with an unclosed tag for brands and sheets, and a file that does not
		// exist.
		File feeds = folder.newFolder("app");
		Files.write(new File(feeds, "baddate.xml").toPath(), ("<rss><item><link>http://x/1</link>"
				+ "<pubDate>ieri</pubDate></item></rss>").getBytes());
		Files.write(new File(feeds, "badpublished.xml").toPath(), ("<feed><entry>"
				+ "<published>ieri</published></entry></feed>").getBytes());
		Files.write(new File(feeds, "broken.xml").toPath(), "<rss><item><title>x</item>".getBytes());
		FeedHost host = new FeedHost(folder.getRoot()).useAsProxy();
		try {
			String[][] cases = { { "cm_address", "baddate.xml" }, { "bd_address", "baddate.xml" },
					{ "ls_address", "baddate.xml" }, { "yt_address", "badpublished.xml" },
					{ "gl_address", "baddate.xml" }, { "marche_address", "broken.xml" },
					{ "scheda_address", "broken.xml" }, { "cm_address", "missing.xml" } };
			for (String[] feed : cases) {
				download(feed[0], "http://www.magazine.example/app/" + feed[1]);
				// Every case must end with -1 and the failure notification; results gather across
				// the loop, so the last one is checked.
				assertEquals(feed[0] + " " + feed[1], Integer.valueOf(-1), results.get(results.size() - 1));
				assertEquals(app.getString(R.string.notification_info_fail), notificationText());
			}
		} finally {
			host.stop();
		}
	}
}
