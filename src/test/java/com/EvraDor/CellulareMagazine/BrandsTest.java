/*
 * Robolectric tests of the brand and spec-sheet screens. Each test starts from a refreshed brand
 * list, follows a brand to its sheets and a sheet to its viewer. On a phone this crosses
 * activities, on a tablet it stays on one screen.
 */
package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvraDor.CellulareMagazine.data.TutListProvider;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BrandsTest extends Screens {

	private MarcheListActivity brands;

	/**
	 * Each test starts with the brand list refreshed from R.string.marche; the refresh shows right
	 * after the action and must then clear.
	 */
	@Before
	public void start() throws Exception {
		brands = launch(MarcheListActivity.class, new Intent());
		clickAction(brands, "Aggiorna");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(brands.getString(R.string.marche), service.getStringExtra("marche_address"));
		assertTrue(refreshing(brands));
		until(() -> !refreshing(brands));
	}

	/**
	 * peek leaves the service intent queued, so the download started by the click is read without
	 * being consumed.
	 */
	private Intent pickBrand(int position) {
		clickRow(list(brands, R.id.marcheList_fragment), position);
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
	}

	@Test
	public void aBrandDownloadsAndListsItsSheetsAndASheetOpensWithBannerBrowserShareAndUp()
			throws Exception {
		ListView marche = list(brands, R.id.marcheList_fragment);
		until(() -> marche.getChildCount() == 2);
		assertEquals("Samsung", text(marche.getChildAt(1), R.id.titleTxt));
		Intent download = pickBrand(1);
		// The sheet address is R.string.schede plus the brand's category and ".xml"; Samsung, row
		// 1, has category 2, giving "2.xml".
		assertEquals(brands.getString(R.string.schede) + "2.xml",
				download.getStringExtra("scheda_address"));
		assertTrue(refreshing(brands));
		Intent open = shadowOf(brands).getNextStartedActivity();
		assertEquals(SchedeListActivity.class.getName(), open.getComponent().getClassName());
		// The sheet list activity gets the same category as an int extra.
		assertEquals(2, open.getIntExtra("category", 0));
		until(() -> !refreshing(brands));

		SchedeListActivity sheets = launch(SchedeListActivity.class, open);
		ListView list = list(sheets, R.id.schedeList_fragment);
		until(() -> list.getChildCount() == 2);
		clickAction(sheets, "Aggiorna");
		// Refreshing the sheet list asks for the same category file again.
		assertEquals(brands.getString(R.string.schede) + "2.xml", shadowOf(RuntimeEnvironment
				.getApplication()).peekNextStartedService().getStringExtra("scheda_address"));
		until(() -> !refreshing(sheets) && list.getChildCount() == 2);
		View row = list.getChildAt(0);
		// The row shows the category upper-cased.
		assertEquals("SAMSUNG", text(row, R.id.categoriaTxt));
		// Row images arrive in the background, so the drawable is awaited rather than checked at
		// once.
		until(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);
		clickRow(list, 0);
		Intent sheet = shadowOf(sheets).getNextStartedActivity();
		assertEquals(SchedaViewerActivity.class.getName(), sheet.getComponent().getClassName());

		SchedaViewerActivity viewer = launch(SchedaViewerActivity.class, sheet);
		View shown = viewer.findViewById(R.id.schedaview_fragmentRoot);
		assertEquals(sheet.getStringExtra("title"), text(shown, R.id.titleNews));
		assertTrue(text(shown, R.id.textNews).contains("Schermo: 6,"));
		until(() -> ((ImageView) shown.findViewById(R.id.imageNews)).getDrawable() != null);
		ViewGroup root = (ViewGroup) shown;
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
		// The browser button sends ACTION_VIEW with the sheet's url as data.
		shown.findViewById(R.id.viewInBrowser).performClick();
		Intent browser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(sheet.getStringExtra("url"), browser.getDataString());
		clickAction(viewer, "Condividi");
		assertEquals("Sto leggendo " + sheet.getStringExtra("url"), shared(viewer));
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aBrandWhoseCategoryIsNoNumberUsesId1() throws Exception {
		// A brand row, service 6, whose category is the text "Alcatel" instead of a number; it
		// becomes the list's first row.
		ContentValues values = new ContentValues();
		for (String column : new String[] { "title", "url", "image_url", "text", "category" }) {
			values.put(column, "Alcatel");
		}
		values.put("date", 0);
		values.put("service", "6");
		brands.getContentResolver().insert(TutListProvider.CONTENT_URI, values);
		ListView marche = list(brands, R.id.marcheList_fragment);
		until(() -> marche.getChildCount() == 3);
		// A category that is no number falls back to 1, both in the sheet address and in the
		// category extra.
		assertEquals(brands.getString(R.string.schede) + "1.xml",
				pickBrand(0).getStringExtra("scheda_address"));
		assertEquals(1, shadowOf(brands).getNextStartedActivity().getIntExtra("category", 0));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void onATabletBrandsSheetsAndViewerShareTheScreen() throws Exception {
		View viewer = brands.getSupportFragmentManager().findFragmentById(R.id.schedeviewer_fragment)
				.getView();
		// On a tablet the viewer already shows "Nokia 3310" before any row is clicked.
		until(() -> text(viewer, R.id.titleNews).equals("Nokia 3310"));
		ListView marche = list(brands, R.id.marcheList_fragment);
		ListView sheets = list(brands, R.id.schedeList_fragment);
		until(() -> marche.getChildCount() == 2 && !refreshing(brands));

		clickRow(marche, 1);
		// Picking Samsung reloads the embedded sheet list; the wait ends when its first row
		// carries the new category.
		until(() -> sheets.getChildCount() == 2
				&& text(sheets.getChildAt(0), R.id.categoriaTxt).equals("SAMSUNG"));
		clickRow(sheets, 1);
		// The picked sheet opens in the viewer on the same screen, and no activity is started.
		assertEquals(text(sheets.getChildAt(1), R.id.titleTxt), text(viewer, R.id.titleNews));
		assertNull(shadowOf(brands).getNextStartedActivity());
	}
}
