/*
 * Decodes the staged background at full display size off the main thread. It then has the
 * fragment's handler show the result over the small preview; a null decode leaves the preview as
 * it was.
 */
package com.fennodex.fastapplocker.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class PreviewLoadTask extends AsyncTask<Void, Void, Void> {
    Bitmap bitmap;
    final BackgroundOpacityFragment fragment;

    PreviewLoadTask(BackgroundOpacityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A scale of 1 uses the whole display size as the decode bound.
        bitmap = fragment.loadScaledBitmap(1);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (bitmap != null)
            fragment.handler.post(new ShowPreviewRunnable(this));
    }
}
