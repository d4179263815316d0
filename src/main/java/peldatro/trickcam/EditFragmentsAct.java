/*
 * Activity whose only work is inflating the activity_edit layout, which supplies all its content.
 */
package peldatro.trickcam;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class EditFragmentsAct extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
	}

}
