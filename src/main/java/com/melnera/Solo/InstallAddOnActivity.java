package com.melnera.Solo;

import android.os.Bundle;

/** Offers to install the web add-on when no app handles the overlay. */
public class InstallAddOnActivity extends CrashHandledActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass set-up runs before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_addon);
        findViewById(R.id.install_button).setOnClickListener(new InstallClickListener(this));
        // Cancelling just finishes this screen.
        findViewById(R.id.install_cancel).setOnClickListener(new FinishClickListener(this));
    }
}
