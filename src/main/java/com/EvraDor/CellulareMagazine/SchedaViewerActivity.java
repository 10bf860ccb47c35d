/*
 * Shows one scheda on its own screen: onCreate reads title, date, url, text and image_url from the
 * starting intent and hands them to SchedaViewerFragment, then adds a bottom banner ad built in
 * code. The action bar uses the same drop-down of sections as MarcheListActivity, with position 2
 * preselected. The url is reused by the share item. The refresh item from the shared menu is
 * hidden, and the banner is destroyed in onDestroy.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SchedaViewerActivity extends SherlockFragmentActivity {

    private AdView adView;

    String url = "";

    /**
     * Guards the drop-down listener while onCreate preselects position 2, so only later user
     * choices switch screens.
     */
    private boolean navEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedaview_fragment);

        // The starting intent must carry extras; getExtras returns null otherwise and the reads
        // below would throw.
        Bundle extras = getIntent().getExtras();

        String title = extras.getString("title");
        String data = extras.getString("date");
        url = extras.getString("url");
        String text = extras.getString("text");
        String img_addr = extras.getString("image_url");

        // Set up the action bar.
        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(true);

        // Set up the dropdown list navigation in the action bar.
        ab.setListNavigationCallbacks(ArrayAdapter.createFromResource(this,
                R.array.sections, R.layout.sherlock_spinner_dropdown_item),
                new ActionBar.OnNavigationListener() {

                    @Override
                    public boolean onNavigationItemSelected(int itemPosition,
                            long itemId) {

                        if (navEnabled) {
                            startCustomIntent(itemPosition);
                        }
                        return false;
                    }
                });

        showDropDownNav();

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ab_solid_example));

        // Position 2 is the section this screen belongs to, and startCustomIntent does nothing for
        // it; navEnabled is still false here in any case.
        ab.setSelectedNavigationItem(2);

        navEnabled = true;

        // The fragment comes from the schedaview_fragment layout, so it already exists after
        // setContentView and can be filled at once.
        SchedaViewerFragment viewer = (SchedaViewerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.schedaview_fragment);
        viewer.updateContet(title, data, text, img_addr, url);
        
        RelativeLayout tutViewLay = (RelativeLayout) findViewById(R.id.schedaview_fragmentRoot);

        adView = new AdView(this, AdSize.BANNER,
                "YOUR_ADMOB_PUBLISHER_ID");

        // Pinned to the bottom edge and centred horizontally inside the fragment's root
        // RelativeLayout.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        lParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);

        adView.setLayoutParams(lParam);

        tutViewLay.addView(adView);

        adView.loadAd(new AdRequest());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        
        // The menu is shared with MarcheListActivity, but this screen starts no downloads, so
        // refresh is hidden.
        refresh.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    private void showDropDownNav() {
        final ActionBar ab = getSupportActionBar();
        if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        }
    }

    /**
     * Same mapping as MarcheListActivity: positions 0, 1 and 3 open their section and finish this
     * screen, while 2 and any other value do nothing.
     */
    public void startCustomIntent(int pos) {

        Intent i = null;

        if (pos == 0) {
            i = new Intent(this, TutListActivity.class);

        } else if (pos == 1) {
            i = new Intent(this, YouTubeListActivity.class);

        } else if (pos == 2) {
            // do nothing

        } else if (pos == 3) {
             i = new Intent(this, GalleryListActivity.class);

        }

        if (i != null) {

            startActivity(i);
            finish();

        }

    }
    
    /**
     * Only share reports the item as handled; Home finishes the activity and returns false, and
     * other items fall through with false as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean back = false;

        switch (item.getItemId()) {
        case android.R.id.home:

            finish();
            break;
            

        case R.id.menu_share:

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Articolo consigliato");

            // url is the value read from the extras in onCreate.
            String shareMessage = "Sto leggendo " + url;

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Condividi con"));
            
            back = true;
            
            break;

        }

        return back;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Releases the banner created in onCreate.
        if (adView !=null)
        adView.destroy();
    }

}
