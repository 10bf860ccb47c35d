package com.EvraDor.CellulareMagazine.service;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads images off the main thread and sets them on their ImageView. In CORRECT mode a view
 * that was given another address in the meantime, as a recycled list row is, keeps the newer one.
 */
public class ImageDownloader {
	private static final String DEBUG_TAG = "ImageDownloader";

	public enum Mode { CORRECT }

	private final Resources resources;
	private Mode mode = Mode.CORRECT;

	public ImageDownloader(Resources resources) {
		this.resources = resources;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * An address that is not a URL, such as the "null" the parsers store, leaves the view as it is.
	 */
	public void download(final String url, final ImageView imageView) {
		URL address;
		try {
			address = new URL(url);
		} catch (MalformedURLException e) {
			return;
		}
		imageView.setTag(url);

		new AsyncTask<URL, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(URL... params) {
				return downloadBitmap(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && (mode != Mode.CORRECT || url.equals(imageView.getTag()))) {
					imageView.setImageDrawable(new BitmapDrawable(resources, bitmap));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
	}

	/**
	 * Blocking download; null when the image can't be had.
	 */
	public static Bitmap downloadBitmap(URL address) {
		try {
			InputStream in = address.openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(DEBUG_TAG, "Image not downloaded: " + address, e);
			return null;
		}
	}
}
