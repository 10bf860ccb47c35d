/*
 * Renders one article: onCreateView inflates the tut_view layout and keeps its views, and
 * updateContet fills them with title, date, HTML body, header image and a browser link. Each
 * iframe source in the body becomes one button in the activity's videosLay container. The rest of
 * the body goes through Html.fromHtml with a URLImageParser for inline images. updateContet relies
 * on onCreateView having run, since it uses the Calendar and ImageDownloader created there.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvraDor.CellulareMagazine.service.ImageDownloader;
import com.EvraDor.CellulareMagazine.utils.URLImageParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class OldTutViewerFragment extends Fragment {

	private RelativeLayout layout;

	private TextView title;
	private TextView data;
	private TextView text;

	private ImageView img;

	private Button showInBrowser;

	private Typeface fontTitle;

	private ImageDownloader imageDownloader;

	Calendar c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		c = Calendar.getInstance();

		imageDownloader = new ImageDownloader(getResources());
		imageDownloader.setMode(ImageDownloader.Mode.CORRECT);

		layout = (RelativeLayout) inflater.inflate(R.layout.tut_view,
				container, false);

		title = (TextView) layout.findViewById(R.id.titleNews);
		data = (TextView) layout.findViewById(R.id.dataNews);
		text = (TextView) layout.findViewById(R.id.textNews);
		img = (ImageView) layout.findViewById(R.id.imageNews);

		showInBrowser = (Button) layout.findViewById(R.id.viewInBrowser);

		fontTitle = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/HelveticaLTStd-BlkCond.otf");
		
		title.setTypeface(fontTitle);
		
		return layout;
	}

	/**
	 * data must be a decimal count of seconds since the epoch; anything else makes Long.parseLong
	 * throw NumberFormatException.
	 */
	public void updateContet(final String title, String data, String text, String img_addr, final String url) {

		LinearLayout videoLay = (LinearLayout) getActivity().findViewById(
				R.id.videosLay);
		// Hidden first so that an article without iframes shows no video row; it becomes visible
		// again only when an address is found.
		videoLay.setVisibility(View.GONE);
		
		
		if (this.title != null)
			this.title.setText(title);

		if (this.data != null) {

			// Seconds become milliseconds: 86400 gives 86400000, shown as 2, the month name and
			// 1970 in a UTC time zone.
			c.setTimeInMillis(Long.parseLong(data) * 1000);

			String month;
			final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// getDisplayName exists from Gingerbread on and gives the Italian month name; older
			// systems fall back to %tB in the default locale.
			if (currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				month = c.getDisplayName(Calendar.MONTH, Calendar.LONG,
						Locale.ITALIAN);
			} else {
				Formatter f = new Formatter();
				month = f.format("%tB", c).toString();
			}

			this.data.setText(c.get(Calendar.DAY_OF_MONTH) + " " + month + " "
					+ c.get(Calendar.YEAR));

		}

		if (this.text != null) {
			
			String parsedText = text.replaceAll("&nbsp;", "");
			
			String parsedTextBis = parsedText.replaceAll("<br>&amp;nbsp;<br>", "");
			
			ArrayList<String> addresses = new ArrayList<String>();
			
			String copia = parsedTextBis;
			
			// Collect the src addresses of embedded iframes
			while (copia.contains("<iframe src=")) {
				
				// The offset 13 skips the 12 characters of <iframe src= plus the opening quote.
				// For <iframe src="abc"> copy1 is abc"> and end is 3, so abc is collected and the
				// search goes on after it; a missing closing quote ends the loop.
				int start = copia.indexOf("<iframe src=");
				
				String copy1 = copia.substring(start + 13);
				
				int end = copy1.indexOf("\"");
				
				if (end == -1) {
					break;
				}
				
				String partial = copy1.substring(0, end);
				
				addresses.add(partial);
				
				copia = copia.substring(start + 13 + end);
			}
			
			int counter = 1;
			
			// Clears buttons left from an earlier article before new ones are added, labelled from
			// Guarda video 1 upwards.
			videoLay.removeAllViews();

			for (String s : addresses) {

				final String videoUrl = s;

				videoLay.setVisibility(View.VISIBLE);

				Button b = new Button(getActivity());
				b.setText("Guarda video " + counter);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(videoUrl));
						startActivity(i);
					}
				});

				counter++;

				videoLay.addView(b);

			}

			// Images in the body are resolved through URLImageParser, which receives the body's
			// text view.
			URLImageParser p = new URLImageParser(this.text, getActivity());
			Spanned marked_up = Html.fromHtml(parsedTextBis, p, null);

			this.text.setText(marked_up);

		}

		if (img != null) {

			imageDownloader.download(img_addr, img);

		}

		if (showInBrowser != null) {

			// The listener is replaced on each call, so the button opens the url of the latest
			// article.
			showInBrowser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

				}
			});

		}

	}

}
