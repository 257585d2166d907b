/*
 * Click listener for the promo dialog's cancel button that dismisses the AlertDialog passed in at
 * construction.
 */
package com.fennodex.ads;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final RandomAdPromo promo;
    final AlertDialog dialog;

    DialogDismissListener(RandomAdPromo promo, AlertDialog dialog) {
        this.promo = promo;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
