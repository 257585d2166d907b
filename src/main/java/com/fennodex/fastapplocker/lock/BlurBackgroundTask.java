package com.fennodex.fastapplocker.lock;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.fennodex.fastapplocker.util.BitmapUtils;

import java.io.File;

/**
 * Loads the saved background at screen size, to replace the blurry eighth-size copy shown first.
 */
class BlurBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
	final LockService service;

	BlurBackgroundTask(LockService service) {
		this.service = service;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// Runs off the main thread; the file is the saved background in the files directory,
		// decoded at screen size.
		return BitmapUtils.decodeFile(new File(service.getFilesDir(), "background"),
				BitmapUtils.getScreenSize(service));
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On null the blurry copy stays.
		if (bitmap != null) {
			service.backgroundImage.setImageBitmap(bitmap);
		}
	}
}
