package com.fennodex.fastapplocker.lock;

import android.view.animation.Animation;

/**
 * Marks the overlay shown when its show animation ends.
 */
class ShowAnimationListener implements Animation.AnimationListener {
	final LockService service;

	ShowAnimationListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		service.onViewShown();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
