package com.fennodex.fastapplocker.ui;

/**
 * Runnable that asks the holder's owner to refresh when the post runs.
 */
class DelayedRefreshRunnable implements Runnable {
    final /* synthetic */ ResultHolder outer;

    DelayedRefreshRunnable(ResultHolder this$0) {
        this.outer = this$0;
    }

    @Override
    public void run() {
        this.outer.owner.refresh();
    }
}
