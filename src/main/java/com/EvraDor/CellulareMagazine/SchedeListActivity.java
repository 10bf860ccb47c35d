/*
 * Lists the cards of one brand. onCreate reads the "category" extra, sets up a list-mode action
 * bar drop-down and adds a banner ad to the bottom of the root layout. The refresh menu item
 * starts TutListDownloaderService with the feed addresses and a result receiver, and
 * onReceiveResult removes the progress indicator when the service replies. When a card is chosen,
 * the activity either updates an embedded SchedaViewerFragment (two-pane layout) or starts
 * SchedaViewerActivity with the fields as extras. Choosing another drop-down section launches that
 * activity and finishes this one.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.EvraDor.CellulareMagazine.reciver.MyResultReceiver;
import com.EvraDor.CellulareMagazine.service.TutListDownloaderService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SchedeListActivity extends SherlockFragmentActivity
							  implements SchedeListFragment.OnTutSelectedListener,
							  			 ActionBar.TabListener,
							  			 MyResultReceiver.Receiver
{
	/**
	 * Carries results from the download service back to onReceiveResult; onCreate registers this
	 * activity as its callback.
	 */
	private MyResultReceiver mReceiver;
	
	// utilities
	private final Handler handler = new Handler();
	/**
	 * Stays null until onCreateOptionsMenu runs. onReceiveResult dereferences it to clear the
	 * progress view.
	 */
	private MenuItem refresh;
	
	// banner
	private AdView adView;
	
	//Fonts
	private Typeface fontTitles;
	
	//ActionBar setting
	private boolean useLogo = false;
    private boolean showHomeUp = true;
    private int idMarca = 1;
    /**
     * Stays false while onCreate builds the drop-down and selects position 2, so that setup
     * selection cannot launch another activity.
     */
    private boolean navEnabled=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schede_fragment);

        // Recuperao l'indice della categoria scelta nel menu
        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the launching intent has no extras. The default 1 covers only a
        // bundle that lacks "category".
        idMarca = extras.getInt("category", 1);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(showHomeUp);
        ab.setDisplayUseLogoEnabled(useLogo);
        
        //CREO QUI LE TABS
        for(int i=1;i<4; i++)
        	ab.addTab(ab.newTab().setText("Tab "+i).setTabListener(this));


       // Entries come from R.array.sections. A selection calls startCustomIntent only after
       // navEnabled is set, and returning false reports the event as not consumed.
       ab.setListNavigationCallbacks(
        		ArrayAdapter.createFromResource(this,
        				R.array.sections,
        				R.layout.sherlock_spinner_dropdown_item), new ActionBar.OnNavigationListener(){

				@Override
				public boolean onNavigationItemSelected(int itemPosition,
						long itemId) {
					if(navEnabled)
						startCustomIntent(itemPosition);
					return false;
				}
       });
        // Switches to list mode so the drop-down shows and the title is hidden.
        showDropDownNav();

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_example));
        // Selecting position 2 here does nothing further, because navEnabled is still false and
        // startCustomIntent has no target for 2 anyway.
        ab.setSelectedNavigationItem(2);    
        navEnabled = true;
        // new Handler() binds to the main looper here because onCreate runs on the main thread.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        
        RelativeLayout tutViewLay = (RelativeLayout)findViewById(R.id.schedeFragmentRoot);
        // Create the AdView, place it at the bottom and load a request.
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    // Wrap-content size with ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL centres the banner
	    // along the bottom edge. These rules only take effect because the root is a
	    // RelativeLayout.
	    RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
	    lParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
	    adView.setLayoutParams(lParam);
	    tutViewLay.addView(adView);
	    adView.loadAd(new AdRequest());
	    Log.d("CellulareMagazine", "Carico il banner");
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		// Start refresh
    	Intent refreshIntent = new Intent(getApplicationContext(), TutListDownloaderService.class);
    	refreshIntent.putExtra("cm_address", getString(R.string.allNewsUrl));
    	refreshIntent.putExtra("bd_address", getString(R.string.blogDroid));
    	refreshIntent.putExtra("ls_address", getString(R.string.lamiaSim));
    	refreshIntent.putExtra("yt_address", getString(R.string.youtube));
    	refreshIntent.putExtra("gl_address", getString(R.string.gallery));
    	refreshIntent.putExtra("marche_address", getString(R.string.marche));
    	// The card feed address is the schede string, then idMarca, then ".xml"; for example,
    	// idMarca 3 appends "3.xml".
    	refreshIntent.putExtra("scheda_address", getString(R.string.schede) + idMarca + ".xml");
    	refreshIntent.putExtra("receiver", mReceiver);
    	
    	refresh = menu.findItem(R.id.menu_refresh);
    	refresh.setIntent(refreshIntent);
    	// The listener starts the service and returns false, so the click still reaches
    	// onOptionsItemSelected, which swaps in the progress view.
    	refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        	@Override
        	public boolean onMenuItemClick(MenuItem item) {
        		startService(item.getIntent());
        		return false;
        	}
    	});
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up finishes this activity instead of navigating to a parent.
	            finish();
	            return false;
	        case R.id.menu_refresh:
	        	// The indeterminate progress view stays until onReceiveResult sets the action view
	        	// back to null.
	        	item.setActionView(R.layout.indeterminate_progress_action);
	            return true;
	        case R.id.menu_share:
	        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	    		shareIntent.setType("text/plain");
	    		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video consigliato");
	    		// The shared subject and message are fixed text, independent of the selected card.
	    		String shareMessage = ("Sto guardando un video su http://www.youtube.com/examplechannel");

	    			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);

	    			startActivity(Intent.createChooser(shareIntent, "Condividi con"));
	    		return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
    }
	
	/**
	 * Maps a drop-down position to a screen: 0 opens TutListActivity, 1 YouTubeListActivity and 3
	 * GalleryListActivity. Position 2 and any other value leave intent null, so nothing happens.
	 * After a launch, finish removes this activity from the back stack.
	 */
	public void startCustomIntent(int pos){
		Intent intent = null;
		if(pos == 0){
			intent  = new Intent(this, TutListActivity.class);
		}
		else if(pos == 1){
			intent  = new Intent(this, YouTubeListActivity.class);
		}
		else if(pos == 2){
		}
		else if(pos == 3)
			intent = new Intent(this, GalleryListActivity.class);
		if(intent!=null){
		    startActivity(intent);
		    finish();
	    }
	}
	
	private void showStandardNav() {
        ActionBar ab = getSupportActionBar();
        if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }
	
	/**
	 * Changes mode only when it differs from the current one, and hides the title because the
	 * drop-down replaces it.
	 */
	private void showDropDownNav() {
        ActionBar ab = getSupportActionBar();
        if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        }
    }
	
	private void showTabsNav() {
        ActionBar ab = getSupportActionBar();
        if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

	@Override
	public void onTutSelected(String url, String title, String data, String text, String imageAddress) {
		//Prendo il viewer se c' in Tablet o Activity
		SchedaViewerFragment sFragment = (SchedaViewerFragment)
				getSupportFragmentManager().findFragmentById(R.id.schedeviewer_fragment);
		// isInLayout is true only for a fragment declared in the layout XML, which marks the
		// two-pane case; otherwise the detail opens in its own activity.
		if (sFragment != null && sFragment.isInLayout()) {
			sFragment.updateContet(title, data, text, imageAddress,url);
        } else {
        	 // If we are in phone then open SchedaViewerActivity
            Intent showContent = new Intent(getApplicationContext(),
                    SchedaViewerActivity.class);
            showContent.putExtra("title", title);
            // The "date" extra carries the same seconds string that updateContet expects.
            showContent.putExtra("date", data);
            showContent.putExtra("url", url);
            showContent.putExtra("text", text);
            showContent.putExtra("image_url", imageAddress);

            startActivity(showContent);
        }
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Runs for any result code and restores the plain refresh icon.
		refresh.setActionView(null);
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Delete and destroy ad view   
		if (adView != null){
		    adView.destroy();             
		}
	}

}
