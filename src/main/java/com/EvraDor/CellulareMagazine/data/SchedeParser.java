/*
 * Reads a feed of item elements and inserts one provider row per item, marked with the SCHEDE
 * service id as text. It uses the same two-loop walk as the news parser. The outer loop waits for
 * an item start tag. The inner loop copies link, title, description, imgURL and category texts
 * into one ContentValues and inserts it at the item end tag. Unlike the news parser, it never
 * falls back to an update. Returns true when the stream is read to the end without an XML or IO
 * error.
 */
package com.EvraDor.CellulareMagazine.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SchedeParser {

	private static final String DEBUG_TAG = "SchedeParser";

	public static boolean parseAllNews(URL downloadPath, ContentResolver cResolver) {	

		XmlPullParserFactory pullParserFactory;

		try{
			// Getting Pull parser
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			
			parser.setInput(downloadPath.openStream(), null);
			
			int eventType = -1;
			
			// Finché non ho finito...
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG)
					if(parser.getName().equals("item")){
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
									Log.d("Trovato", "Smartphone " + parser.getText());
									tutorial_val.put(TutListDatabase.COL_TITLE, parser.getText());
								}
								else if (parser.getName().equals("description")){
									parser.next();
									String formatted_text = parser.getText();
									tutorial_val.put(TutListDatabase.COL_TEXT,formatted_text);
									// The date is fixed at 0, the epoch, and is set only when a
									// description tag appears. The downloader's age-based cleanup
									// matches only CELLULARE_MAGAZINE rows, so it does not remove
									// these rows.
									tutorial_val.put(TutListDatabase.COL_DATE, 0);
								}
								else if (parser.getName().equals("imgURL")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_IMG_ADDR, parser.getText());
								}
								else if (parser.getName().equals("category")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_CATEGORY, parser.getText());
								}
							} else if (eventType == XmlPullParser.END_TAG){
								if (parser.getName().equals("item")){
									tutorial_val.put(TutListDatabase.COL_SERVICE, String.valueOf(TutListDatabase.SCHEDE));
									// The returned uri is ignored; no update is tried when the
									// insert adds nothing.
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
		} 
		catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "Error during parsing", e);
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IO Error during parsing", e);
		}
		return false;
	}
}
