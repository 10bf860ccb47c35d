/*
 * Shows the detail of one item. onCreateView inflates the layout, finds the title, date, body,
 * image and browser-button views, and sets the asset font on the title. updateContet later fills
 * those views from plain strings. updateContet uses the calendar and imageDownloader that
 * onCreateView creates, so it must run after the view exists. Each view is null-checked before
 * use. The body is rendered as HTML with inline images, and the button opens the given url.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvraDor.CellulareMagazine.service.ImageDownloader;
import com.EvraDor.CellulareMagazine.utils.URLImageParser;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class SchedaViewerFragment extends Fragment {
	private ImageView img;
	private TextView title;
	private TextView data;
	private TextView text;
	private Typeface fontTitle;
	private Button showInBrowser;
	
	private ImageDownloader imageDownloader;
	Calendar calendar;
	private RelativeLayout layout;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		calendar = Calendar.getInstance();
		
        imageDownloader = new ImageDownloader(getResources());
        imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
        
        layout = (RelativeLayout)inflater.inflate(R.layout.scheda_view, container,false);
        
        title = (TextView)layout.findViewById(R.id.titleNews);
        data = (TextView)layout.findViewById(R.id.dataNews);
        // The date view starts hidden; updateContet sets its text, but nothing in this class makes
        // it visible again.
        data.setVisibility(View.INVISIBLE);
        text = (TextView)layout.findViewById(R.id.textNews);
        img = (ImageView)layout.findViewById(R.id.imageNews);
        showInBrowser = (Button)layout.findViewById(R.id.viewInBrowser);
        fontTitle= Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/HelveticaLTStd-BlkCond.otf");
        title.setTypeface(fontTitle);
        
        return layout;
    }
	
	public void updateContet(String title, String data, String text, String img_addr, final String url){
		if(this.title != null ) this.title.setText(title);
		if(this.data != null ){
		 	// The data string holds seconds, and Calendar wants milliseconds, so "1000" becomes
		 	// 1000000 ms. A string that is not a number throws NumberFormatException here.
		 	calendar.setTimeInMillis(Long.parseLong(data)*1000);
	    	String month = null;
	        // getDisplayName exists only from API 9, so newer devices get the long Italian month
	        // name. Older ones fall back to %tB, which uses the default locale.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	        	month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ITALIAN);
	        }
	        else{
	        	Formatter formatter = new Formatter();
	        	month = formatter.format("%tB",
		        	calendar).toString();
	        }
			  
			// The text is the day number, the month name and the year, separated by single spaces.
			this.data.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + 
							  month + " " +
							  calendar.get(Calendar.YEAR));
		}
		if(this.text != null ){
			// Removes plain &nbsp; entities first, then the escaped <br>&amp;nbsp;<br> sequence.
			// The first pass leaves the escaped form intact because its & is followed by "amp;",
			// so both passes are needed.
			String parsedText = text.replaceAll("&nbsp;", "").replaceAll("<br>&amp;nbsp;<br>", "");
			URLImageParser p = new URLImageParser(this.text, getActivity());
			// URLImageParser acts as the image getter for <img> tags and is tied to this text
			// view; no tag handler is given.
			Spanned htmlSpan = Html.fromHtml(parsedText,p, null);
			this.text.setText(htmlSpan);
		}
		if(img != null ) imageDownloader.download(img_addr, img);
			
		if(showInBrowser != null ){
			// setOnClickListener replaces any earlier listener, so the button opens the url from
			// the latest call.
			showInBrowser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);

				}
			});
		}
	}

}
