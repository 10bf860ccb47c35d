/*
 * Tests image loading under Robolectric, with the sample feeds served through the local proxy that
 * Screens sets up. One test drives ImageDownloader on an ImageView; the other lets URLImageParser
 * fill in an img tag's drawable after Html.fromHtml has returned.
 */
package com.EvraDor.CellulareMagazine;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvraDor.CellulareMagazine.service.ImageDownloader;
import com.EvraDor.CellulareMagazine.utils.URLImageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends Screens {

	private final Application app = RuntimeEnvironment.getApplication();


	@Test
	public void anAddressThatIsNoUrlOrThatWasReplacedLeavesTheView() throws Exception {
		ImageDownloader images = new ImageDownloader(app.getResources());
		images.setMode(ImageDownloader.Mode.CORRECT);
		ImageView view = new ImageView(app);
		Drawable before = new ColorDrawable(0xFF000000);
		view.setImageDrawable(before);
		// "null" is no URL, so after 300 ms of idling the view must still hold the black drawable.
		images.download("null", view);
		AndroidHost.settle(300);
		assertSame(before, view.getDrawable());

		images.download("http://www.magazine.example/img/news1.png", view);
		// This call replaces the news1 request for the same view, and FeedHost answers missing.png
		// with 404, so neither request may change the view.
		images.download("http://www.magazine.example/img/missing.png", view);
		AndroidHost.settle(500);
		assertSame(before, view.getDrawable());

		images.download("http://www.magazine.example/img/news1.png", view);
		until(() -> view.getDrawable() != before);
	}

	@Test
	public void htmlImagesArriveLaterAndTheTextIsLaidOutAgain() throws Exception {
		TextView text = new TextView(app);
		Spanned html = Html.fromHtml("<img src=\"http://www.magazine.example/img/news2.png\"/>",
				new URLImageParser(text, app), null);
		text.setText(html);
		Drawable image = html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
		// Right after parsing, the span's drawable has zero width; it only grows once the image
		// has arrived.
		assertEquals(0, image.getBounds().width());
		until(() -> image.getBounds().width() > 0);
	}
}
