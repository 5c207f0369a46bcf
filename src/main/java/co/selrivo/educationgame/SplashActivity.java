/*
 * Shows a splash layout, sliding the image in downward and the text upward over one second, then
 * after three seconds opens MainMenu and finishes. The handler is a field so onDestroy can cancel
 * the pending launch; posting and removing use the same instance, bound to the main thread's
 * looper.
 */
package co.selrivo.educationgame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.selrivo.educationgame.util.AnimationHelper;

public class SplashActivity extends FullScreenActivity {
	private final Handler handler = new Handler();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		AnimationHelper.slideIn(findViewById(R.id.imageView1), 1000, "down");
		AnimationHelper.slideIn(findViewById(R.id.textView1), 1000, "up");
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainMenu.class));
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the three seconds are up, by Back for one, opens no menu.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
