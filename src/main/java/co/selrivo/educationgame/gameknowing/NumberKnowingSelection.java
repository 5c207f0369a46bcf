/*
 * Lets the player pick one of three number levels, starting the matching screen and closing this
 * one.
 */
package co.selrivo.educationgame.gameknowing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;

public class NumberKnowingSelection extends FullScreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_selection);
	}

	public void level1(View view){
		// Level 1 maps to NumberKnowing1 and level 3 to NumberKnowing; finish removes this menu
		// from the back stack.
		startActivity(new Intent(this, NumberKnowing1.class));finish();
	}

	public void level2(View view){
		startActivity(new Intent(this, NumberKnowing2.class));finish();
	}

	public void level3(View view){
		startActivity(new Intent(this, NumberKnowing.class));finish();
	}
}
