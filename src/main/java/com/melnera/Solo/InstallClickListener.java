package com.melnera.Solo;

import android.view.View;

final class InstallClickListener implements View.OnClickListener {
    final InstallAddOnActivity activity;

    InstallClickListener(InstallAddOnActivity instAddOnActivity) {
        this.activity = instAddOnActivity;
    }

    @Override
    public final void onClick(View v) {
        AddOnInstaller installer = new AddOnInstaller(this.activity);
        Void[] params = new Void[0];
        installer.execute(params);
    }
}
