/*
 * Click listener for the licence dialog's okay button that closes the AlertDialog given at
 * construction. It stores the LicenceDialog reference alongside it.
 */
package com.fennodex.dialog;

import android.app.AlertDialog;
import android.view.View;

class LicenceDismissListener implements View.OnClickListener {
    final LicenceDialog licence;
    final AlertDialog dialog;

    LicenceDismissListener(LicenceDialog licence, AlertDialog dialog) {
        this.licence = licence;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
