/*
 * Shows the intro layout, starts Mobile Ads initialization with a listener that does nothing on
 * completion, and plays an intro sound whose completion callback opens MainMenu.
 */
package co.selrivo.educationgame;

import android.content.Intent;
import android.os.Bundle;

import co.selrivo.educationgame.util.SoundPlayer;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Intro extends FullScreenActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
		
		// Go to the main menu once the intro sound has finished
		SoundPlayer.playSound(this, R.raw.rcm2, new Runnable() {
			public void run() {
				startActivity(new Intent(Intro.this, MainMenu.class));
				// Finishing removes the intro from the back stack, so Back from the menu does not
				// return to it.
				finish();
			}
		});
	}
}
