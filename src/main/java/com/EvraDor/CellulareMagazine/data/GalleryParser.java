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
 * Reads the gallery feed; each item becomes a service 4 row, with the image taken from the news
 * element.
 */
public class GalleryParser {

	/** The tag to be used when logging with {@link android.util.Log} */
	private static final String DEBUG_TAG = "NewsParser";
	
	/**
	 * Downloads and parses the XML from the stream and inserts it into the <code>contentResolver</code>.
	 * 
	 * @param downloadPath the {@link URL} of the XML to be downloaded 
	 * @param contentResolver the resolver in charge of inserting the values into the <code>contentProvider</code> 
	 * @return <code>if all the information is correctly parsed</code>
	 */
	public static boolean parseAllNews(URL downloadPath, ContentResolver contentResolver) {
		
		boolean ok = false;
		
		// No zone in the pattern, so dates are read in the device's default time zone.
		DateFormat dateReader = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss",
				Locale.ITALIAN);

		Date date = new Date();
		
		try {
			XmlPullParser tutorials = XmlPullParserFactory.newInstance().newPullParser();
			
			//Download the file to be parsed and feed the parser
			tutorials.setInput(downloadPath.openStream(), null);
			
			//Start parsing the feed
			int event = -1;
			while (event != XmlPullParser.END_DOCUMENT) {
				
				//if the tag is a START TAG
				if (event == XmlPullParser.START_TAG) {
						
					//Manage properly the start of an item in the feed
					if (tutorials.getName().equals("item")) {
						
						//Create properly the element to be inserted in the database to fill it
						ContentValues newElement = new ContentValues();
						
						//Parse the contained item which will be inserted into the database
						//this won't stop until we reach the end tag
						while (event != XmlPullParser.END_DOCUMENT) {
							
							//if the tag is a START TAG
							if (event == XmlPullParser.START_TAG) {	
								
								//place the retrieved value for the link into the newElement to be inserted
								if (tutorials.getName().equals("link")) {
									tutorials.next();
									newElement.put("url", tutorials.getText());
								}
								//place the retrieved value for the title into the newElement to be inserted
								else if (tutorials.getName().equals("title")) {
									tutorials.next();
									newElement.put("title", tutorials.getText());
								} 
								//place the retrieved value for the summary into the newElement to be inserted
								else if (tutorials.getName().equals("news")) {
									tutorials.next();
									
									// Concatenation turns a null text into the string "null", so
									// contains() cannot throw.
									String data = "" + tutorials.getText();
					
									//search for an image in the description of the item
									if (data.contains("<img ")) {
									
										//remove the body and keep only the image
										String imagePath = data.substring(data.indexOf("<img "));
										
										imagePath = imagePath.substring(0, imagePath.indexOf(">") + 1);
									
										//skip "src=" and the opening quote
										imagePath = imagePath.substring(imagePath.indexOf("src=") + 5);
									
										//find where the address ends, whether quoted with " or '
										int pos = imagePath.indexOf('"');
										if (pos == -1) {
											pos = imagePath.indexOf("'");
										}
									
										//omit the rest of the text
										imagePath = imagePath.substring(0, pos);
										
										// Spaces become %20, so "/p/a b.png" becomes
										// "/p/a%20b.png".
										imagePath = imagePath.replace(" ", "%20");
										
										// The src is a site path; the host is put in front of it.
										imagePath = "http://www.magazine.example" + imagePath;
										
										newElement.put("image_url", imagePath);
									}
									
									//no image in the description
									else {
										newElement.put("image_url", "null");
									}
									
									// Stores the raw text of the element, not data, so an empty
									// element stores null here.
									newElement.put("text", tutorials.getText());
								} else if (tutorials.getName().equals("description")) {
									tutorials.next();
									// The description element fills the category column.
									newElement.put("category", tutorials.getText());
								}
								
								else if (tutorials.getName().equals("pubDate")) {
									tutorials.next();
									
									// A date not matching the pattern throws ParseException,
									// ending the parse with false; earlier rows stay inserted.
									date = dateReader.parse(tutorials.getText());
									
									newElement.put("date", date
											.getTime()/1000);
								}
							} else if (event == XmlPullParser.END_TAG) {
								
								//add the retrieved service to the newElement
								if (tutorials.getName().equals("item")) {
									Log.d("Entrato", "Entrato in gallery");
									// Stored as an Integer, while the other parsers put the
									// service number as a String.
									newElement.put("service", TutListDatabase.GALLERY);
									
									//Insert the item into the database
									contentResolver.insert(TutListProvider.CONTENT_URI, newElement);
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
