package com.fennodex.fastapplocker.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennodex.fastapplocker.util.AppUtils;

/**
 * Draws the blurred wallpaper once the background view has its size: a sixteenth-size copy,
 * stretched back over the view.
 */
class UnblurRunnable implements Runnable {
	final LockService service;

	UnblurRunnable(LockService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ImageView view = service.backgroundImage;
		Bitmap small = Bitmap.createBitmap(Math.max(view.getWidth() / 16, 1),
				Math.max(view.getHeight() / 16, 1), Bitmap.Config.ARGB_8888);
		Drawable wallpaper = AppUtils.getWallpaperDrawable(service);
		wallpaper.setBounds(0, 0, small.getWidth(), small.getHeight());
		wallpaper.draw(new Canvas(small));
		view.setImageBitmap(small);
	}
}
