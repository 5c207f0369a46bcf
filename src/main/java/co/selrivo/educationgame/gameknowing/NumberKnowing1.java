/*
 * Runs the first number level, which loads number sound set 1 in the background and plays a mapped
 * sound for each tapped view. Setup order matches the other lesson screens: preferences, layout,
 * interstitial request, banner, then sound loading. Input is gated until loading finishes and for
 * 550 ms after each tap. On back, the interstitial shows if enough time has passed.
 */
package co.selrivo.educationgame.gameknowing;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;
import co.selrivo.educationgame.util.AdBanner;
import co.selrivo.educationgame.util.AdIds;
import co.selrivo.educationgame.util.AnimationHelper;
import co.selrivo.educationgame.util.SoundHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class NumberKnowing1 extends FullScreenActivity {
	Boolean inputReady=false;
	int imageSet=2;
	String defaultValue="Admob";
	/**
	 * Shares number_know with the other number levels, so all three read the same page setting.
	 */
	String pageKey="number_know";
	SoundHelper lessonPlayer;
	MediaPlayer player;
	Bundle savedState;
	private SharedPreferences pageData;
	private SharedPreferences adData;
	private InterstitialAd interstitialAd;
	private long lastShowTime;
	int showInterval=1;

	private void setupLayout(String adType) {
		setContentView(R.layout.playing_number1);
		// Create the interstitial.
		loadInterstitial();
	}

	private void loadBanner(){
		new AdBanner(this, findViewById(R.id.adsLayout)).loadAd();
	}

	@Override
	public void onBackPressed() {
		String adType=pageData.getString(pageKey, defaultValue);
		showInterstitialIfDue(adType);
		finish();
	}

	private void showInterstitialIfDue(String adType){
		long now=System.currentTimeMillis() / 1000;
		// Threshold is showInterval × 12 seconds; the default of 2 gives 24 seconds from onCreate.
		if (now>=(lastShowTime+(showInterval*12))) {
			// Show the ad if it's ready.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	private void loadInterstitial(){
		// Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AdIds.interstitialAdUnitId);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdIds.testDeviceIds[0])
				.addTestDevice(AdIds.testDeviceIds[1])
				.addTestDevice(AdIds.testDeviceIds[2])
				.build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageData = getSharedPreferences("datapage", MODE_PRIVATE);
		adData = getSharedPreferences("dataad", MODE_PRIVATE);
		String adType= pageData.getString(pageKey,defaultValue);
		setupLayout(adType);
		savedState=savedInstanceState;
		// Must follow setupLayout, since the banner is placed in a view from that layout.
		loadBanner();
		loadGame();
		lastShowTime = System.currentTimeMillis() / 1000;
		// Reads the interval as text and parses it; text that is not an integer throws
		// NumberFormatException.
		showInterval = Integer.valueOf(adData.getString("minPlayedInterShow","2"));
	}

	public void loadGame(){
		//load the lesson sounds in the background
		lessonPlayer=new SoundHelper(this,player);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Argument 1 picks the first level's sounds from SoundHelper.
				lessonPlayer.loadNumberSounds(1);
				return null;
			}

			@Override
			protected void onPostExecute(String feed) {
				super.onPostExecute(feed);
				// Runs on the main thread after the load, and is the first point where taps are
				// accepted.
				inputReady=true;
			}
		}.execute();
	}

	public void trigger(View view){
		if (inputReady) {
			AnimationHelper.bounce(view);
			lessonPlayer.playMappedSound(view.getId());
			// Locks input for 550 ms, shorter than the two other number levels.
			inputReady = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					inputReady = true;
				}
			}, 550);
		}
	}

	@Override
	protected void onDestroy() {
		lessonPlayer.release();
		super.onDestroy();
	}
}
