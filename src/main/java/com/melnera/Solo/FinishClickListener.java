package com.melnera.Solo;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final InstallAddOnActivity activity;

    FinishClickListener(InstallAddOnActivity instAddOnActivity) {
        this.activity = instAddOnActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
