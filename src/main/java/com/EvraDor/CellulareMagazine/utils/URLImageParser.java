/*
 * getDrawable returns a placeholder at once and starts a thread-pool download; the bitmap then
 * becomes level 1 of that same drawable, which the HTML text already holds.
 */
package com.EvraDor.CellulareMagazine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.EvraDor.CellulareMagazine.service.ImageDownloader;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Image getter for Html.fromHtml: each image starts empty, is downloaded off the main thread and
 * then shown, and the container's text is laid out again.
 */
public class URLImageParser implements Html.ImageGetter {

	private final View container;
	private final Context context;

	public URLImageParser(View container, Context context) {
		this.container = container;
		this.context = context;
	}

	public Drawable getDrawable(String source) {
		// A LevelListDrawable with no levels and zero bounds draws nothing, so an image that fails
		// or has a malformed source takes no space.
		final LevelListDrawable drawable = new LevelListDrawable();
		URL address;
		try {
			address = new URL(source);
		} catch (MalformedURLException e) {
			return drawable;
		}

		new AsyncTask<URL, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(URL... params) {
				return ImageDownloader.downloadBitmap(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
				// The bounds give the image span its size, e.g. 640 by 480 for such a bitmap.
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				drawable.setLevel(1);
				if (container instanceof TextView) {
					TextView text = (TextView) container;
					// Setting the same text again makes the TextView measure its image spans anew;
					// other views are only redrawn.
					text.setText(text.getText());
				} else {
					container.invalidate();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);

		return drawable;
	}
}
