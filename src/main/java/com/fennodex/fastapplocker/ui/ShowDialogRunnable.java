/*
 * Builds the dialog of ManageStorageActivity with its context and shows it once the runnable is
 * run.
 */
package com.fennodex.fastapplocker.ui;

class ShowDialogRunnable implements Runnable {
    final ManageStorageActivity activity;

    ShowDialogRunnable(ManageStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.createDialog(this.activity.context).show();
    }
}
