/*
 * Shows one story from the local database, chosen by the integer extra "story_Id", together with a
 * banner ad and an interstitial ad. onCreate loads both ads, shows a progress dialog and posts a
 * task that, five seconds later, shows the interstitial if it has loaded and closes the dialog.
 * onDestroy cancels that task. The interstitial starts loading a new ad each time one is closed.
 */
package com.belnovex.jstory.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belnovex.jstory.R;
import com.belnovex.jstory.sqldb.story;
import com.belnovex.jstory.sqldb.storyDbMaster;

import dmax.dialog.SpotsDialog;

public class story_details extends AppCompatActivity {
    TextView title,story;
    /**
     * Reset to 0 and then read from the intent in onCreate.
     */
    private int _Story_Id = 0;
    private AdView mAdView;
    private AlertDialog progressDialog;
    InterstitialAd mInterstitialAd;
    /**
     * Kept as a field so onDestroy can remove the task posted in onCreate.
     */
    Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Story");
        progressDialog = new SpotsDialog(this, R.style.Custom);
        // The dialog stays up until the delayed task below closes it, or the screen is left, even
        // though the story text is set right away.
        progressDialog.show();
       // Admob
        mAdView = findViewById(R.id.adView_details);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        ////////////////////////Interstetial Ads/////////////////////////
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.DBStory_inter_ads));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is closed, so a later show has one ready.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        mHandler = new Handler();
        // The delay is in milliseconds, so 5000 means five seconds.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //Display the ads
                showInterstitialAd();
                progressDialog.dismiss();
            }
        }, 5000);
        title=findViewById(R.id.titleofstory);
        story=findViewById(R.id.detailsofstory);
        _Story_Id = 0;

        // Receive data
        Intent intent = getIntent();
        // A missing extra gives 0, which reaches the lookup like any other id.
        _Story_Id =intent.getIntExtra("story_Id", 0);
        storyDbMaster repo = new storyDbMaster(this);
        // The lookup returns a new story even when no row matches, so story1 is never null here,
        // but its title and details then stay null.
        story story1 = repo.getstoryById(_Story_Id);

        //Show Data

        title.setText(story1.title);
        story.setText(story1.details);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onDestroy() {
        // The delayed task would touch the dialog of a screen that is gone and hold it till then.
        mHandler.removeCallbacksAndMessages(null);
        // Closes the dialog when the screen goes away before the delayed task has run.
        progressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * When no ad has loaded yet, nothing is shown and nothing is retried.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    ///request New interstitial ads
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5DC3420795D399958771485C5D1DA04B")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
