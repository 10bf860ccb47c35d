/*
 * Drives the news screen as a user would, against the sample feeds: the start-up download of its
 * feeds, the three-page pager and its rows, refresh with its progress view, the section spinner
 * and the share action. Every test but one starts from the screen that start() launches fully; the
 * waiting helpers come from Screens.
 */
package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvraDor.CellulareMagazine.data.TutListProvider;
import com.EvraDor.CellulareMagazine.service.TutListDownloaderService;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest extends Screens {

	private TutListActivity news;

	@Before
	public void start() throws Exception {
		news = launch(TutListActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void startDownloadsTheThreeFeedsAndShowsTheirPages() throws Exception {
		// peekNextStartedService reads the started service's intent without removing it; the news
		// screen sends the fixed word "niente" as the video address rather than a feed URL.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(TutListDownloaderService.class.getName(), service.getComponent().getClassName());
		assertEquals(news.getString(R.string.allNewsUrl), service.getStringExtra("cm_address"));
		assertEquals(news.getString(R.string.blogDroid), service.getStringExtra("bd_address"));
		assertEquals(news.getString(R.string.lamiaSim), service.getStringExtra("ls_address"));
		assertEquals("niente", service.getStringExtra("yt_address"));

		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Notizie", pager.getAdapter().getPageTitle(0));
		assertEquals("BlogDroid", pager.getAdapter().getPageTitle(1));
		assertEquals("LaMiaSim", pager.getAdapter().getPageTitle(2));

		final ListView list = newsPage(news, 0);
		until(() -> list.getChildCount() == 2);
		final View row = list.getChildAt(0);
		assertEquals("Nuovo smartphone pieghevole in arrivo", text(row, R.id.titleTxt));
		assertEquals("SMARTPHONE", text(row, R.id.categoriaTxt));
		assertEquals("Il nuovo pieghevole arriva in Italia a gennaio con uno schermo interno da otto "
				+ "pollici, una batteria...", text(row, R.id.sommarioTxt));
		// FeedHost puts today's date in place of @TODAY@ in each .xml feed it serves, so the first
		// article is dated today and the row shows that day in the device's date format.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 30);
		assertEquals(android.text.format.DateFormat.getDateFormat(news).format(today.getTime()),
				text(row, R.id.dataTxt));
		until(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);
		until(() -> newsPage(news, 1).getCount() == 2);
	}

	@Test
	public void refreshShowsProgressUntilTheServiceReportsAndTheListReloads() throws Exception {
		final ListView list = newsPage(news, 0);
		until(() -> list.getCount() == 2);
		// Emptying the provider empties the list, which shows the list follows the provider's data
		// before refresh refills it.
		news.getContentResolver().delete(TutListProvider.CONTENT_URI, null, null);
		until(() -> list.getCount() == 0);

		// The progress view appears as soon as Aggiorna is tapped, and the service gets a result
		// receiver; the view goes only once the service reports, then the rows come back.
		clickAction(news, "Aggiorna");
		assertTrue(refreshing(news));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertNotNull(service.getParcelableExtra("receiver"));
		until(() -> !refreshing(news));
		until(() -> list.getCount() == 2);
	}

	@Test
	public void theStartsDownloadCanReportBeforeTheMenuExists() throws Exception {
		// create() alone builds no options menu, so refresh is still null when the start-up
		// download reports; the activity must not finish because of that report.
		TutListActivity early = Robolectric.buildActivity(TutListActivity.class,
				new Intent(Intent.ACTION_MAIN)).create().get();
		assertNull(early.refresh);
		AndroidHost.runStartedServices();
		finishBackgroundWork();
		assertFalse(early.isFinishing());
	}

	@Test
	public void sectionsOpenTheirScreensAndFinishTheNewsScreen() throws Exception {
		selectSection(news, 0);
		assertNull(shadowOf(news).getNextStartedActivity());
		assertFalse(news.isFinishing());

		Class<?>[] screens = { YouTubeListActivity.class, MarcheListActivity.class,
				GalleryListActivity.class };
		for (int section = 1; section <= 3; section++) {
			// Picking another section finishes the screen it was picked on, so sections 2 and 3
			// each need a freshly launched news screen.
			TutListActivity screen = section == 1 ? news
					: launch(TutListActivity.class, new Intent(Intent.ACTION_MAIN));
			selectSection(screen, section);
			assertEquals(screens[section - 1].getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void shareSendsTheAppUntilAnArticleIsPicked() throws Exception {
		clickAction(news, "Condividi");
		assertTrue(shared(news).startsWith("Sto usando la nuova app di CellulareMagazine"));

		ListView list = newsPage(news, 0);
		until(() -> list.getChildCount() == 2);
		clickRow(list, 1);
		// getNextStartedActivity removes the article screen's intent, so shared() reads the share
		// chooser; once row 1 is picked, the shared text is that article's link instead of the app
		// promotion.
		shadowOf(news).getNextStartedActivity();
		clickAction(news, "Condividi");
		assertEquals("Sto leggendo http://www.magazine.example/news/tariffe-dicembre", shared(news));
	}
}
