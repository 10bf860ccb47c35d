/*
 * Shows a single article: the title in a custom font, the date as day, Italian month name and
 * year, and the HTML body in a WebView after removing non-breaking-space entities. onCreateView
 * builds the views, the Calendar and the WebView settings. updateContet can only fill them after
 * that, and it skips any view that is still null.
 */
package com.EvraDor.CellulareMagazine;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvraDor.CellulareMagazine.utils.URLImageParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class TutViewerFragment extends Fragment{

	private RelativeLayout layout;
	private TextView title;
	private TextView data;
	private ImageView img;
	private WebView text;
	
	private Typeface fontTitle;
	
	Calendar c;
	
	public TutViewerFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		c = Calendar.getInstance();
		
		layout = (RelativeLayout) inflater.inflate(R.layout.tut_view, container, false);
		title = (TextView) layout.findViewById(R.id.titleNews);
		data = (TextView) layout.findViewById(R.id.dataNews);
		text = (WebView) layout.findViewById(R.id.textNews);
		
		fontTitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaLTStd-BlkCond.otf");
		title.setTypeface(fontTitle);
		
		text.getSettings().setBuiltInZoomControls(true);
		// Above API 10 the pinch zoom stays on but the on-screen zoom buttons are hidden. Plugins
		// are enabled through the API each platform level offers.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			text.getSettings().setDisplayZoomControls(false);
		}
		text.getSettings().setUseWideViewPort(true);
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			text.getSettings().setPluginState(WebSettings.PluginState.ON);
		} else {
			text.getSettings().setPluginsEnabled(true);
		}
		text.getSettings().setJavaScriptEnabled(true);
		text.getSettings().setAllowFileAccess(true);
		
		return layout;
	}

	public void updateContet(String title, String data, String text, String img_addr, String url) {

		String month = "";
		String parsedTextBis = "";
		
		// The views are null until onCreateView has run, so each section is skipped in that case.
		if (this.title != null) {
			this.title.setText(title);
		}
		
		if (this.data != null) {
			
			// The date string holds seconds since the epoch and is multiplied by 1000 for
			// milliseconds, so "1000" becomes 1,000,000 ms. A non-numeric string throws
			// NumberFormatException.
			c.setTimeInMillis(Long.parseLong(data) * 1000);
			// From API 9 the month name is taken in Italian. Older versions format it with %tB in
			// the default locale.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ITALIAN);
			} else{
				Formatter f = new Formatter();
				month = f.format("%tB",c).toString();
			}
			
			this.data.setText(c.get(Calendar.DAY_OF_MONTH) + " " + month + " " + c.get(Calendar.YEAR));
		}
		
		if(this.text != null){

			parsedTextBis = text.replaceAll("&nbsp;", "");
			parsedTextBis = parsedTextBis.replaceAll("<br>&amp;nbsp;<br>", "");
			ArrayList<String> addresses = new ArrayList<String>();
			String copia = parsedTextBis;
			// Raccoglie gli indirizzi degli iframe presenti nel testo
			while(copia.contains("<iframe src=")){
				// start + 13 skips the 12-character "<iframe src=" plus the opening quote, and end
				// is the closing quote. So <iframe src="v/1"> yields v/1, and copia is cut at that
				// quote so the next search moves forward.
				int start = copia.indexOf("<iframe src=");
				String copy1 = copia.substring(start + 13);
				int end = copy1.indexOf("\"");
				// With no closing quote the loop stops, because otherwise copia would never shrink
				// and the loop would not end.
				if (end == -1) {
					break;
				}
				String partial = copy1.substring(0, end);
				addresses.add(partial);
				copia = copia.substring(start + 13 + end);
			}
			
			URLImageParser parser = new URLImageParser(this.text,getActivity());
			
			this.text.setWebChromeClient(new WebChromeClient() {});
			// The fixed base URL lets relative links and images in the body resolve against the
			// site.
			this.text.loadDataWithBaseURL("http://www.news-site.example", parsedTextBis, "text/html", "UTF-8", null);

		}
		
		
	}
}
