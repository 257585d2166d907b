/*
 * Puts the bitmap loaded by a PreviewLoadTask into the fragment's preview view when it runs on the
 * handler's thread.
 */
package com.fennodex.fastapplocker.ui;

class ShowPreviewRunnable implements Runnable {
    final PreviewLoadTask task;

    ShowPreviewRunnable(PreviewLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.previewView.setImageBitmap(task.bitmap);
    }
}
