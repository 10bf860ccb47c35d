/*
 * Reads an Atom-style video feed and inserts one provider row per entry element, with the category
 * fixed to "Video" and the YOUTUBE service id stored as text. The outer loop skips to each entry
 * start tag. The inner loop copies title, content and published text, the url from link text or a
 * media:player attribute, and the first media:thumbnail url inside a media:group. It then inserts
 * the row at the entry end tag. Returns true only if the stream is read to the end without an XML,
 * IO or date parse error.
 */
package com.EvraDor.CellulareMagazine.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YouTubeParser {

	private static final String DEBUG_TAG = "NewsParser";

	@SuppressLint("SimpleDateFormat")
	public static boolean parseAllNews(URL downloadPath, ContentResolver cResolver) {	

		// We'll use this formatter to convert string date to a Date object
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

		Date news_date = new Date();

		XmlPullParserFactory pullParserFactory;

		try{
			// Getting Pull parser
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			
			parser.setInput(downloadPath.openStream(), null);
			
			int eventType = -1;
			
			// Shared across entries and cleared after the first thumbnail, so only the first
			// thumbnail following a media:group start is stored.
			boolean in_media_group = false;
			
			// Finché non ho finito...
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG)
					if(parser.getName().equals("entry")){
						// Creo un oggetto tutorial al quale inserire i dati
						ContentValues tutorial_val = new ContentValues();
						// Finché non ho finito...
						while (eventType != XmlPullParser.END_DOCUMENT){
							if(eventType == XmlPullParser.START_TAG){
								if(parser.getName().equals("link")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_URL, parser.getText());
								}
								else if (parser.getName().equals("title")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_TITLE, parser.getText());
								}
								else if (parser.getName().equals("content")){
									parser.next();
									String formatted_text = parser.getText();
									tutorial_val.put(TutListDatabase.COL_TEXT,formatted_text);
								}
								else if (parser.getName().equals("media:group")){
									parser.next();
									in_media_group = true;
								}
								else if (parser.getName().equals("media:thumbnail")){
									if (in_media_group){
										in_media_group = false;
										String image_url = parser.getAttributeValue(parser.getNamespace(), "url");
										tutorial_val.put(TutListDatabase.COL_IMG_ADDR, image_url);
									}
									parser.next();
								}
								else if (parser.getName().equals("media:player")){
									// Both link text and this attribute write COL_URL, so
									// whichever comes later in the entry wins.
									String url = parser.getAttributeValue(parser.getNamespace(), "url");
									tutorial_val.put(TutListDatabase.COL_URL, url);
									parser.next();
								}
								else if (parser.getName().equals("published")){
									parser.next();
									// The pattern covers only the leading date and time. parse()
									// ignores any trailing fraction or zone text, so the value is
									// read in the device's default time zone.
									news_date = formatter.parse(parser.getText());
									tutorial_val.put(TutListDatabase.COL_DATE, news_date.getTime()/1000);
								}
							} else if (eventType == XmlPullParser.END_TAG){
								if (parser.getName().equals("entry")){
									tutorial_val.put(TutListDatabase.COL_CATEGORY, "Video");
									tutorial_val.put(TutListDatabase.COL_SERVICE, String.valueOf(TutListDatabase.YOUTUBE));
									cResolver.insert(TutListProvider.CONTENT_URI, tutorial_val);
									break;
								}
							}
							eventType = parser.next();
						}
					}
				eventType = parser.next();
			}
			return true;
		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "Error during parsing", e);
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IO Error during parsing", e);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
