/*
 * Binds gallery rows of a cursor to list item views the same way the article adapter does. The
 * superclass binds the columns, then getView loads the thumbnail, formats the date, shortens the
 * HTML summary and marks the selected row. Unlike that adapter it never reads the category column
 * and labels every row with the fixed text GALLERIA. The selected position changes only through
 * setSelected and shows once rows are redrawn.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvraDor.CellulareMagazine.service.ImageDownloader;
import com.EvraDor.CellulareMagazine.utils.URLImageParser;

import java.text.DateFormat;
import java.util.Date;

public class GalleryCursorAdapter extends SimpleCursorAdapter {   
	
	private Context context;
	private ImageDownloader imageDownloader;
	private DateFormat formatter;
	
	/**
	 * -1 leaves every row unhighlighted until setSelected is called, since positions start at 0.
	 */
	private int selected = -1;

	public GalleryCursorAdapter (Context context, int layout, Cursor c, String[] from, int[] to) {       
		super(context, layout, c, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
        
        this.context = context;
        
        imageDownloader = new ImageDownloader(context.getResources());
		imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
		
		formatter = android.text.format.DateFormat.getDateFormat(context);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = super.getView(position, convertView, parent);
		
		Cursor cursor = getCursor();
		// The column reads below need the cursor on this row.
		cursor.moveToPosition(position);
		
		ImageView iv = (ImageView) row.findViewById(R.id.image);
		String url = cursor.getString(cursor
				.getColumnIndex("image_url"));
		
		// Rows with an empty URL make no image request.
		if (url.length() > 0) {
			imageDownloader.download (url, iv);
		}
		
		String title = cursor.getString(cursor
				.getColumnIndex("title"));
		
		String summary = cursor.getString(cursor
				.getColumnIndex("text"));
		
		// The date column is stored in seconds
		long dateMili = cursor.getInt( cursor
	            .getColumnIndex("date"));
				
		TextView tv = (TextView) row.findViewById(R.id.titleTxt);
		tv.setText(title);
		
		TextView data = (TextView) row.findViewById(R.id.dataTxt);
		
		// The stored seconds are scaled to milliseconds in long arithmetic; a stored 1,000 gives
		// 1,000,000 ms.
		Date date = new Date (dateMili*1000);
		data.setText(formatter.format(date));
		
		TextView tv2 = (TextView) row.findViewById(R.id.sommarioTxt);
		
		// Strips "&nbsp;" and then the double-escaped "&amp;nbsp;;" before Html.fromHtml; the
		// parser supplies images for img tags through tv2.
		String parsedText = summary.replaceAll("&nbsp;", "");
		String parsedTextBis = parsedText.replaceAll("&amp;nbsp;;", "");
		URLImageParser p = new URLImageParser(tv2, context); 
		Spanned marked_up = Html.fromHtml(parsedTextBis, p, null);
		
		// Cuts the plain text to 100 characters and always adds "...", so 150 characters become
		// 100 plus "...", while 40 stay whole plus "...".
		if (marked_up.toString().length()>100)
			tv2.setText(marked_up.toString().substring(0, 100)+"...");
		else
			tv2.setText(marked_up.toString()+"...");
		
		RelativeLayout lay = (RelativeLayout) row.findViewById(R.id.singleItemLayout);
		
		if (position == selected) {
			lay.setBackgroundColor(Color.WHITE);
		} else {
			lay.setBackgroundColor(0xFFF9F9F9);
		}
		
		TextView tv3 = (TextView) row.findViewById(R.id.categoriaTxt);
		// Every gallery row gets this fixed label in place of a category.
		tv3.setText("GALLERIA");
		
        return row;   
    }
	
	public void setSelected (int i) {
		selected = i;
	}
}
