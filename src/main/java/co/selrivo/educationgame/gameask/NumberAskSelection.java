/*
 * Shows the number level picker; each level button opens its quiz activity and closes the picker,
 * so the picker is not kept beneath the quiz.
 */
package co.selrivo.educationgame.gameask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.selrivo.educationgame.FullScreenActivity;
import co.selrivo.educationgame.R;

public class NumberAskSelection extends FullScreenActivity {

	public void level1(View view) {
		startActivity(new Intent(this, NumberAsk1.class));
		// Because the picker is finished, pressing back in the quiz does not return here.
		finish();
                
	}
	public void level2(View view) {
		startActivity(new Intent(this, NumberAsk2.class));
		finish();
	}
	public void level3(View view) {
		startActivity(new Intent(this, NumberAsk.class));
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                setContentView(R.layout.number_selection);   
	}
}
