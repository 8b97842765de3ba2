/*
 * Click listener that runs a new AddOnInstaller task for its activity; a fresh instance is needed
 * on each click because an AsyncTask can execute only once.
 */
package com.melnera.Solo;

import android.view.View;

final class InstallClickListener implements View.OnClickListener {
    final InstallAddOnActivity activity;

    InstallClickListener(InstallAddOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AddOnInstaller installer = new AddOnInstaller(this.activity);
        installer.execute(new Void[0]);
    }
}
