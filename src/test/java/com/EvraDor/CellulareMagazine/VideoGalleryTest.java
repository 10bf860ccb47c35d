/*
 * Drives the video list and the photo gallery as a user would, against the sample feeds. It covers
 * refreshing each list, opening an item, and the gallery viewer with its banner, browser link,
 * share and home actions. It also covers the two-pane gallery on a large landscape screen.
 */
package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest extends Screens {


	@Test
	public void videosRefreshListAndOpenTheirLink() throws Exception {
		YouTubeListActivity videos = launch(YouTubeListActivity.class, new Intent());
		// Refresh starts the download service with the YouTube address from resources as
		// yt_address.
		clickAction(videos, "Aggiorna");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(videos.getString(R.string.youtube), service.getStringExtra("yt_address"));
		ListView list = list(videos, R.id.youtubeList_fragment);
		until(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("Video prova: il pieghevole", text(row, R.id.titleTxt));
		assertEquals("VIDEO", text(row, R.id.categoriaTxt));
		until(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);

		// A video row opens its link with ACTION_VIEW rather than an app screen, and sharing names
		// the channel, not the clicked video.
		clickRow(list, 0);
		Intent open = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.magazine.example/video/1", open.getDataString());
		clickAction(videos, "Condividi");
		assertEquals("Sto guardando un video su http://www.youtube.com/examplemagazine", shared(videos));
	}

	@Test
	public void galleryListsNewestFirstAndOpensTheItem() throws Exception {
		GalleryListActivity gallery = launch(GalleryListActivity.class, new Intent());
		clickAction(gallery, "Aggiorna");
		assertTrue(refreshing(gallery));
		ListView list = list(gallery, R.id.galleryList_fragment);
		// Waiting on both conditions makes sure the rows are laid out and the progress view has
		// gone; the fair photos come first.
		until(() -> list.getChildCount() == 2 && !refreshing(gallery));
		assertEquals("Le foto dalla fiera", text(list.getChildAt(0), R.id.titleTxt));
		assertEquals("Tutti i colori del nuovo modello", text(list.getChildAt(1), R.id.titleTxt));
		assertEquals("GALLERIA", text(list.getChildAt(1), R.id.categoriaTxt));

		clickRow(list, 0);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		// The intent the list started is launched by hand, so the viewer receives exactly the
		// extras the list put in it.
		GalleryViewerActivity viewer = launch(GalleryViewerActivity.class, open);
		View shown = viewer.findViewById(R.id.galleryview_fragmentRoot);
		assertEquals("Le foto dalla fiera", text(shown, R.id.titleNews));
		assertEquals("12 dicembre 2026", text(shown, R.id.dataNews));
		assertEquals("EVENTI", text(shown, R.id.categoriaNews));
		assertTrue(text(shown, R.id.textNews).contains("I telefoni visti in fiera."));
		until(() -> ((ImageView) shown.findViewById(R.id.imageNews)).getDrawable() != null);
		ViewGroup root = (ViewGroup) shown;
		// The banner is the viewer root's last child.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
		shown.findViewById(R.id.viewInBrowser).performClick();
		assertEquals("http://www.magazine.example/gallery/fiera",
				shadowOf(viewer).getNextStartedActivity().getDataString());
		clickAction(viewer, "Condividi");
		assertEquals("Sto leggendo http://www.magazine.example/gallery/fiera", shared(viewer));
		// Tapping home finishes the viewer.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());
	}

	/**
	 * The large-land qualifier makes the gallery screen hold the viewer fragment beside the list.
	 * After refresh the first item fills that fragment, and picking row 1 changes it in place
	 * without starting an activity.
	 */
	@Test
	@Config(qualifiers = "large-land")
	public void onATabletTheFirstGalleryItemShowsBesideTheList() throws Exception {
		GalleryListActivity gallery = launch(GalleryListActivity.class, new Intent());
		clickAction(gallery, "Aggiorna");
		View viewer = gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_view_fragment)
				.getView();
		until(() -> text(viewer, R.id.titleNews).equals("Le foto dalla fiera"));
		clickRow(list(gallery, R.id.galleryList_fragment), 1);
		assertEquals("Tutti i colori del nuovo modello", text(viewer, R.id.titleNews));
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}
}
