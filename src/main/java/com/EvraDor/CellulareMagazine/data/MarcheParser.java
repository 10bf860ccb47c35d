package com.EvraDor.CellulareMagazine.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a feed of items with only a title and a category; each becomes a row of service 6.
 */
public class MarcheParser {

	/** The tag to be used when logging with {@link android.util.Log} */
	private static final String DEBUG_TAG = "NewsParser";

	/**
	 * Downloads and parses the XML from the stream and inserts it into the
	 * <code>contentResolver</code>.
	 * 
	 * @param downloadPath
	 *            the {@link URL} of the XML to be downloaded
	 * @param contentResolver
	 *            the resolver in charge of inserting the values into the
	 *            <code>contentProvider</code>
	 * @return <code>if all the information is correctly parsed</code>
	 */
	public static boolean parseAllNews(URL downloadPath, ContentResolver contentResolver) {

		boolean ok = false;
		
		try {
			
			XmlPullParser tutorials = XmlPullParserFactory.newInstance().newPullParser();

			// Download the file to be parsed and feed the parser
			tutorials.setInput(downloadPath.openStream(), null);

			// Start parsing the feed
			int event = -1;

			while (event != XmlPullParser.END_DOCUMENT) {

				// if the tag is a START TAG
				if (event == XmlPullParser.START_TAG) {

					// Manage properly the start of an item in the feed
					if (tutorials.getName().equals("item")) {

						// Create properly the element to be inserted in the database to fill it
						ContentValues newElement = new ContentValues();

						// Parse the contained item which will be inserted into
						// the database
						// this won't stop until we reach the end tag
						while (event != XmlPullParser.END_DOCUMENT) {

							// if the tag is a START TAG
							if (event == XmlPullParser.START_TAG) {

								// place the retrieved value for the title into
								// the newElement to be inserted
								if (tutorials.getName().equals("title")) {
									// The title text fills title, url, image_url and text, and
									// date is 0, so these rows hold the same columns the other
									// parsers fill.
									tutorials.next();
									newElement.put("title", tutorials
											.getText());
									newElement.put("url", tutorials
											.getText());
									newElement.put("image_url", tutorials
											.getText());
									newElement.put("date", 0);
									newElement.put("text", tutorials.getText());
								}
								// place the retrieved value for the category into
								// the newElement to be inserted
								else if (tutorials.getName().equals("category")) {
									tutorials.next();
									newElement.put("category", tutorials
											.getText());
								}

							} else if (event == XmlPullParser.END_TAG) {

								// add the retrieved service to the newElement
								if (tutorials.getName().equals("item")) {
									// The service number tells this feed's rows apart; the list
									// fragment filters on it.
									newElement.put("service", String
											.valueOf(TutListDatabase.MARCHE));

									// Insert the item into the database
									contentResolver.insert(
											TutListProvider.CONTENT_URI,
											newElement);
									// Leaves the item loop; the outer loop then advances past
									// </item>.
									break;
								}
							}

							event = tutorials.next();
						}
					}
				}
				event = tutorials.next();
			}

			// Reached only if the document was read to its end without an exception; there is no
			// date to parse here.
			ok = true;
			

		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "Error during parsing", e);
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IO Error during parsing", e);
		}

		return ok;
	}
}
