/*
 * Downloads an RSS-style feed from the given URL and stores each item as a row through the content
 * provider, tagging it with the CELLULARE_MAGAZINE service id. A pull parser walks the stream. The
 * outer loop skips everything until an item start tag. An inner loop then fills one ContentValues
 * from the item's child tags until the matching item end tag, where the row is inserted or, if the
 * insert yields no uri, updated by its url. Returns true only when the whole stream was read
 * without an XML, IO or date parse error; rows written before an error stay in place.
 */
package com.EvraDor.CellulareMagazine.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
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

public class NewsParser {

	private static final String DEBUG_TAG = "NewsParser";

	@SuppressLint("SimpleDateFormat")
	public static boolean parseAllNews(URL downloadPath, ContentResolver cResolver) {	
		// We'll use this formatter to convert string date to a Date object
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALIAN);

		Date news_date = new Date();

		XmlPullParserFactory pullParserFactory;

		try{
			
			// Getting Pull parser
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			
			parser.setInput(downloadPath.openStream(), null);
			
			// -1 matches no parser event type, so the first pass of each loop only advances the
			// parser to its first event.
			int eventType = -1;
			
			// Finché non ho finito...
			while(eventType != XmlPullParser.END_DOCUMENT){
				// Tags outside an item, such as the channel's own title or link, never reach the
				// inner loop and are ignored.
				if(eventType == XmlPullParser.START_TAG)
					if(parser.getName().equals("item")){
						// Creo un oggetto tutorial al quale inserire i dati
						ContentValues tutorial_val = new ContentValues();
						// Kept apart from the ContentValues because the update below selects the
						// existing row by this url.
						String tutorial_uri = "";
						// Finché non ho finito...
						while (eventType != XmlPullParser.END_DOCUMENT){
							if(eventType == XmlPullParser.START_TAG){
								if(parser.getName().equals("link")){
									// Each field branch steps onto the tag's text event and reads
									// it; the loop's own next() then moves past the field's end
									// tag.
									parser.next();
									tutorial_uri = parser.getText();
									tutorial_val.put(TutListDatabase.COL_URL, tutorial_uri);
								}
								else if (parser.getName().equals("title")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_TITLE, parser.getText());
								}
								else if (parser.getName().equals("description")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_TEXT, parser.getText());
								}
								else if (parser.getName().equals("appImage")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_IMG_ADDR, parser.getText());
								}
								else if (parser.getName().equals("category")){
									parser.next();
									tutorial_val.put(TutListDatabase.COL_CATEGORY, parser.getText());
								}
								else if (parser.getName().equals("pubDate")){
									parser.next();
									// An unparsable date throws ParseException, which ends the
									// whole feed with false. getTime()/1000 truncates milliseconds
									// to whole seconds, e.g. 1700500 ms gives 1700 s, the same
									// unit as the table's strftime('%s') default.
									news_date = formatter.parse(parser.getText());
									tutorial_val.put(TutListDatabase.COL_DATE, news_date.getTime()/1000);
								}
							} else if (eventType == XmlPullParser.END_TAG){
								if (parser.getName().equals("item")){
									// CELLULARE_MAGAZINE is the only service the downloader's
									// cleanup deletes by age.
									tutorial_val.put(TutListDatabase.COL_SERVICE, TutListDatabase.CELLULARE_MAGAZINE);
									// Aggiungiamo soltanto se non è già presente, altrimenti andiamo a vedere se va aggiornato
									Uri inserted_uri = cResolver.insert(TutListProvider.CONTENT_URI, tutorial_val);
									// Nessuno inserito, già presente
									if (inserted_uri == null){
										String selection =  TutListDatabase.COL_URL + " = ?";
										String[] selectionArgs = new String[]{tutorial_uri};
										cResolver.update(TutListProvider.CONTENT_URI, tutorial_val, selection, selectionArgs);
									}
									// Leaves only the inner loop; the outer loop's next() resumes
									// scanning for the following item, which gets a fresh
									// ContentValues.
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
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
