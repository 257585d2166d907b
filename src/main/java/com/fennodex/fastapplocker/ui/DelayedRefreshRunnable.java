/*
 * When run, calls refresh() on the owner held by the given ResultHolder, so whoever schedules it
 * can defer that refresh.
 */
package com.fennodex.fastapplocker.ui;

class DelayedRefreshRunnable implements Runnable {
    final ResultHolder receiver;

    DelayedRefreshRunnable(ResultHolder receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.owner.refresh();
    }
}
