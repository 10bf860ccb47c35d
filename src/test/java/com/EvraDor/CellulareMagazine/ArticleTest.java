/*
 * Robolectric tests of the news article screen. They open an article from the first news page on a
 * phone, render iframes in the body, and show the article beside the list on a tablet.
 */
package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends Screens {

	/**
	 * Link of the first row of the first news page, which the share text must carry.
	 */
	private static final String URL = "http://www.magazine.example/news/nuovo-smartphone-pieghevole";


	@Test
	public void aRowOpensTheArticleWithItsDateBodyBannerShareAndUp() throws Exception {
		TutListActivity news = launch(TutListActivity.class, new Intent(Intent.ACTION_MAIN));
		ListView list = newsPage(news, 0);
		until(() -> list.getChildCount() == 2);
		clickRow(list, 0);
		// On a phone a row click starts TutViewerActivity; the test then launches that activity
		// itself with the captured intent.
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(TutViewerActivity.class.getName(), open.getComponent().getClassName());

		TutViewerActivity viewer = launch(TutViewerActivity.class, open);
		assertEquals("Nuovo smartphone pieghevole in arrivo",
				text(viewer.findViewById(R.id.tutViewRoot), R.id.titleNews));
		// The expected date is built from today's calendar: the day, the long Italian month name
		// and the year, separated by spaces.
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + " "
				+ today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ITALIAN) + " "
				+ today.get(Calendar.YEAR), text(viewer.findViewById(R.id.tutViewRoot), R.id.dataNews));
		WebView body = (WebView) viewer.findViewById(R.id.textNews);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("otto pollici"));
		ViewGroup root = (ViewGroup) viewer.findViewById(R.id.tutViewRoot);
		// The ad banner must be the root's last child.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

		clickAction(viewer, "Condividi");
		assertEquals("Sto leggendo " + URL, shared(viewer));
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void anArticleWithAnEmptyOrSingleQuotedFrameOpens() throws Exception {
		// The body has one iframe with an empty src and one with a single-quoted src; the article
		// must still load with its text first.
		Intent open = new Intent().putExtra("title", "Video").putExtra("date", "1765900000")
				.putExtra("url", URL).putExtra("image_url", "null").putExtra("text", "Guarda<iframe "
						+ "src=\"\"></iframe><iframe src='http://www.magazine.example/video/1'></iframe>");
		TutViewerActivity viewer = launch(TutViewerActivity.class, open);
		WebView body = (WebView) viewer.findViewById(R.id.textNews);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("Guarda"));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void onATabletTheArticleShowsBesideTheList() throws Exception {
		TutListActivity news = launch(TutListActivity.class, new Intent(Intent.ACTION_MAIN));
		TutViewerFragment viewer = (TutViewerFragment) news.getSupportFragmentManager()
				.findFragmentById(R.id.tutview_fragment);
		// With the large-land qualifier, the first news row fills the embedded viewer without any
		// click.
		until(() -> text(viewer.getView(), R.id.titleNews)
				.equals("Nuovo smartphone pieghevole in arrivo"));

		ListView list = newsPage(news, 0);
		clickRow(list, 1);
		// On a tablet the second row replaces the viewer's content in place and starts no
		// activity.
		assertNull(shadowOf(news).getNextStartedActivity());
		assertEquals("Le tariffe mobili di dicembre", text(viewer.getView(), R.id.titleNews));
		WebView body = (WebView) viewer.getView().findViewById(R.id.textNews);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Le offerte del mese"));
	}
}
