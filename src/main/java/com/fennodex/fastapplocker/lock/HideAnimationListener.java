/*
 * Calls the lock service's onViewHidden when the hide animation ends; the start and repeat
 * callbacks do nothing.
 */
package com.fennodex.fastapplocker.lock;

import android.view.animation.Animation;

/**
 * Removes the overlay when its hide animation ends.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final LockService service;

	HideAnimationListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Waiting for the end keeps the view on screen while the animation plays.
		service.onViewHidden();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
