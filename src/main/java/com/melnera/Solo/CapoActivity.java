package com.melnera.Solo;

import android.os.Bundle;
import android.widget.Toast;

public class CapoActivity extends CrashHandledActivity {

	@Override
	public void onCreate(Bundle in) {
		super.onCreate(in);
		setContentView(R.layout.capo);
		// Shown on every create, including when the activity is recreated.
		Toast.makeText(this, "Drag the capo on to the desired fret, or to the top to remove", Toast.LENGTH_SHORT).show();		
	}

}
