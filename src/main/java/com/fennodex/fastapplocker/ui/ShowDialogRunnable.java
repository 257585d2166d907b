package com.fennodex.fastapplocker.ui;

/**
 * Runnable that builds the storage dialog and shows it at the time it runs.
 */
class ShowDialogRunnable implements Runnable {
    final /* synthetic */ ManageStorageActivity activity;

    ShowDialogRunnable(ManageStorageActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void run() {
        this.activity.createDialog(this.activity.context).show();
    }
}
