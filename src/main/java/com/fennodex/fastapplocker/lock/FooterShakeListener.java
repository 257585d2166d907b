package com.fennodex.fastapplocker.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.TextView;

/**
 * Starts the next shake step, the other way and half as far, until step 6 ends it.
 */
class FooterShakeListener extends AnimatorListenerAdapter {
	final LockService service;
	final Context context;
	final TextView footerText;
	final int step;
	final float bounceDp;

	FooterShakeListener(LockService service, Context context, TextView footerText, int step, float bounceDp) {
		this.service = service;
		this.context = context;
		this.footerText = footerText;
		this.step = step;
		this.bounceDp = bounceDp;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Each step turns round and halves the distance, so 8 dp gives 8, -4, 2, -1; shakeFooter
		// decides when to stop.
		service.shakeFooter(context, footerText, -bounceDp / 2, step + 1);
	}
}
