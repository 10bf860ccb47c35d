package com.EvraDor.CellulareMagazine.data;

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

/**
 * Reads an RSS feed and inserts each item as a row of service 2.
 */
public class LaMiaSimParser {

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
		
		// English locale, so day and month names parse whatever the device language is.
		DateFormat dateReader = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzzzz",
				Locale.ENGLISH);

		Date date = new Date();
		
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
						// The read-more link uses this value; it stays empty when description
						// comes before link in an item.
						String tutorialURL = "";

						// Parse the contained item which will be inserted into
						// the database
						// this won't stop until we reach the end tag
						while (event != XmlPullParser.END_DOCUMENT) {

							// if the tag is a START TAG
							if (event == XmlPullParser.START_TAG) {

								// place the retrieved value for the link into
								// the newElement to be inserted
								if (tutorials.getName().equals("link")) {
									// next() moves onto the element's text, which getText returns.
									tutorials.next();
									tutorialURL = tutorials.getText();
									newElement.put("url", tutorials
											.getText());
								}
								// place the retrieved value for the title into
								// the newElement to be inserted
								else if (tutorials.getName().equals("title")) {
									tutorials.next();
									newElement.put("title", tutorials
											.getText());
								}
								// place the retrieved value for the summary into
								// the newElement to be inserted
								else if (tutorials.getName().equals("description")) {

									tutorials.next();

									String text = tutorials.getText();

									// An empty description has no text event: its text is empty.
									if (text == null) {
										text = "";
									}

									// search for an image in the description of the item
									if (text.contains("<img ")) {

										// remove the text and keep only the image
										String imagePath = text.substring(text.indexOf("<img "));

										// remove everything after the picture definition
										imagePath = imagePath.substring(0, imagePath.indexOf(">") + 1);

										// skip "src=" and the opening quote
										imagePath = imagePath.substring(imagePath.indexOf("src=") + 5);

										// find where the address ends, whether quoted with ' or "
										int pos = imagePath.indexOf("'");
										if (pos == -1) {
											pos = imagePath.indexOf("\"");
										}

										// omit the rest of the text
										imagePath = imagePath.substring(0, pos);

										// The address is stored as found in src, with no change to
										// its name.
										newElement.put("image_url", imagePath);
									}

									// no image in the description
									else {
										// Stores the string "null", not an SQL NULL.
										newElement.put("image_url", "null");
									}

									// The read-more link is added after the image search, so it
									// never affects image_url.
									text += "<br/><br/>" +
											"<div>" +
											"<a href='" + tutorialURL +"'> Continua a leggere...</a>" +
													"</div>";

									newElement.put("text", text);
								} else if (tutorials.getName().equals("category")) {
									tutorials.next();
									newElement.put("category", tutorials
											.getText());
								}

								else if (tutorials.getName().equals("pubDate")) {
									tutorials.next();
									
									// A pubDate not matching the pattern throws ParseException,
									// which ends the whole parse with false; rows already inserted
									// stay.
									date = dateReader.parse(tutorials.getText());
									
									// Stored in seconds: milliseconds divided by 1000.
									newElement.put("date", date
											.getTime()/1000);
								}
							} else if (event == XmlPullParser.END_TAG) {

								// add the retrieved service to the newElement
								if (tutorials.getName().equals("item")) {
									// The service number tells this feed's rows apart; the list
									// fragment filters on it.
									newElement.put("service", String
											.valueOf(TutListDatabase.LA_MIA_SIM));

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

			// Reached only if the document was read to its end without an exception.
			ok = true;
			

		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "Error during parsing", e);
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IO Error during parsing", e);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ok;
	}
}
