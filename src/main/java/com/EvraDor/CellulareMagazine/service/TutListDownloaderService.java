/*
 * Runs a background refresh of up to seven feeds into the content provider and reports the
 * outcome. onStartCommand reads one address per feed from the intent extras and turns each one
 * that is not a skip marker into a URL. It hands all seven, nulls included, to a DownloaderTask in
 * a fixed order. The task runs each non-null feed's parser, then deletes CELLULARE_MAGAZINE rows
 * older than two weeks. Back on the main thread, it sends 0 or -1 to the caller's ResultReceiver,
 * if there is one, and posts a notification.
 */
package com.EvraDor.CellulareMagazine.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import com.EvraDor.CellulareMagazine.R;
import com.EvraDor.CellulareMagazine.TutListActivity;
import com.EvraDor.CellulareMagazine.data.BlogDroidParser;
import com.EvraDor.CellulareMagazine.data.GalleryParser;
import com.EvraDor.CellulareMagazine.data.LaMiaSimParser;
import com.EvraDor.CellulareMagazine.data.MarcheParser;
import com.EvraDor.CellulareMagazine.data.NewsParser;
import com.EvraDor.CellulareMagazine.data.SchedeParser;
import com.EvraDor.CellulareMagazine.data.TutListDatabase;
import com.EvraDor.CellulareMagazine.data.TutListProvider;
import com.EvraDor.CellulareMagazine.data.YouTubeParser;

import java.net.MalformedURLException;
import java.net.URL;

public class TutListDownloaderService extends Service {
	private static final String DEBUG_TAG = "CellulareMagazineDownloaderService";

	private static final int LIST_UPDATE_NOTIFICATION = 100;

	/**
	 * Marker value: an address extra equal to it leaves that feed's URL null, so its parser is not
	 * run.
	 */
	public static final String DO_NOT_UPDATE = "niente";

	/**
	 * Overwritten by each start command and read when a task completes, so a task reports to
	 * whichever receiver was set last.
	 */
	private ResultReceiver receiver = null;

	String cm_string = DO_NOT_UPDATE;
	String bd_string = DO_NOT_UPDATE;
	String ls_string = DO_NOT_UPDATE;
	String yt_string = DO_NOT_UPDATE;
	String gl_string = DO_NOT_UPDATE;
	String marche_string = DO_NOT_UPDATE;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		URL cellularemagazine = null;
		URL blogDroid = null;
		URL lamiasim = null;
		URL youtube = null;
		URL gallery = null;
		URL marche = null;
		URL scheda = null;

		try{
			Bundle params = intent.getExtras();
			receiver = intent.getParcelableExtra("receiver");
			// Every address extra must be present: a null string makes the equals check below
			// throw, and the generic catch logs it without starting any download.
			cm_string = params.getString("cm_address");
			bd_string = params.getString("bd_address");
			ls_string = params.getString("ls_address");
			yt_string = params.getString("yt_address");
			gl_string = params.getString("gl_address");
			marche_string = params.getString("marche_address");
			String scheda_string = params.getString("scheda_address");


			// Convert string to URL
			if (!cm_string.equals(DO_NOT_UPDATE))
				cellularemagazine = new URL(cm_string);
			if (!bd_string.equals(DO_NOT_UPDATE))
				blogDroid = new URL(bd_string);
			if (!ls_string.equals(DO_NOT_UPDATE))
				lamiasim = new URL(ls_string);
			if (!yt_string.equals(DO_NOT_UPDATE))
				youtube = new URL(yt_string);
			if (!gl_string.equals(DO_NOT_UPDATE))
				gallery = new URL(gl_string);
			if (!marche_string.equals(DO_NOT_UPDATE))
				marche = new URL(marche_string);
			// The product-sheet address uses a string resource as its skip marker instead of
			// DO_NOT_UPDATE.
			if (!scheda_string.equals(getApplicationContext().getString(R.string.schede)))
				scheda = new URL(scheda_string);

			cellulareDownloader = new DownloaderTask();
			// The argument order must match the params indices read in doInBackground.
			cellulareDownloader.execute(cellularemagazine, blogDroid, lamiasim, youtube, gallery, marche,scheda);
		}
		catch(MalformedURLException e){
			// One malformed address ends the method before the task starts, so no feed is
			// downloaded.
			Log.e(DEBUG_TAG, "Bad URL", e);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service after it is killed. The system may
		// then call onStartCommand with a null intent, and the catch above absorbs the resulting
		// exception.
		return Service.START_STICKY;
	}

	private class DownloaderTask extends AsyncTask<URL, Void, Boolean> {
		private static final String DEBUG_TAG = "CellulareMagazineDownloaderService$DownloaderTask";
		@Override
		protected Boolean doInBackground(URL... params) {
			// Starts true, so a run with no feeds requested counts as success.
			boolean result = true;

			URL cellularemagazine = params[0];
			URL blogDroid = params[1];
			URL lamiasim = params[2];
			URL youtube = params[3];
			URL gallery = params[4];
			URL marche = params[5];
			URL scheda = params[6];

			// Ogni feed viene scaricato anche se un precedente è fallito
			if (cellularemagazine != null) result = NewsParser.parseAllNews(cellularemagazine, getContentResolver()) && result;
			if (blogDroid != null) result = BlogDroidParser.parseAllNews(blogDroid, getContentResolver()) && result;
			if (lamiasim != null) result = LaMiaSimParser.parseAllNews(lamiasim, getContentResolver()) && result;
			if (youtube != null) result = YouTubeParser.parseAllNews(youtube, getContentResolver()) && result;
			if (gallery != null) result = GalleryParser.parseAllNews(gallery, getContentResolver()) && result;
			if (marche != null) result = MarcheParser.parseAllNews(marche, getContentResolver()) && result;
			if (scheda != null) result = SchedeParser.parseAllNews(scheda, getContentResolver()) && result;

			try {
				// Cancellazione notizie, tutte quelle più vecchie di due settimane
				long curr_date = System.currentTimeMillis() / 1000;
				long week_in_secs = 7 * 24 * 60 * 60; // una settimana
				// Facciamo la differenza in secondi e prendiamo tutti quelli
				// che sono nel passato rispetto all'ora attuale
				long date_query = curr_date - 2 * week_in_secs;  

				String cellularemagazine_where =  TutListDatabase.COL_DATE + " < " + date_query + " AND " +
						TutListDatabase.COL_SERVICE + " = " + TutListDatabase.CELLULARE_MAGAZINE;


				// Errors here are only printed and do not change result, so a failed cleanup still
				// reports success.
				getContentResolver().delete(TutListProvider.CONTENT_URI, cellularemagazine_where, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Context context = getApplicationContext();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification updateComplete = new Notification();
			updateComplete.icon = android.R.drawable.stat_notify_sync;
			updateComplete.tickerText = context.getText(R.string.notification_title);
			updateComplete.when = System.currentTimeMillis();
			Intent notificationIntent = new Intent(context, TutListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);


			CharSequence contentTitle = context.getText(R.string.notification_title);
			CharSequence contentText;

			if (result == false){
				if (receiver != null)
					receiver.send(-1, null);
				Log.w(DEBUG_TAG, "XML download and parse had errors");
				contentText =  context.getText(R.string.notification_info_fail);
			} else{
				if (receiver != null)
					receiver.send(0, null);
				contentText = context.getText(R.string.notification_info_success);
			}

			updateComplete.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			// The fixed id 100 makes each completed run replace the previous notification rather
			// than add another.
			notificationManager.notify(LIST_UPDATE_NOTIFICATION, updateComplete);
		}

	}
	/**
	 * Holds the latest task; each start command creates a new one without touching an earlier one
	 * that is still running.
	 */
	private DownloaderTask cellulareDownloader;	
}
