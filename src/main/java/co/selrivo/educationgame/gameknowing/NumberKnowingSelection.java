package co.selrivo.educationgame.gameknowing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;

/**
 * Each button opens one number level and finishes this screen, so Back from a level does not
 * return here.
 */
public class NumberKnowingSelection extends FullScreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_selection);
	}

	public void level1(View view){
		Intent level1 = new Intent(this, NumberKnowing1.class);
		startActivity(level1);finish();
	}

	public void level2(View view){
		Intent level2 = new Intent(this, NumberKnowing2.class);
		startActivity(level2);finish();
	}

	/**
	 * Level 3 opens NumberKnowing.
	 */
	public void level3(View view){
		Intent level3 = new Intent(this, NumberKnowing.class);
		startActivity(level3);finish();
	}
}
