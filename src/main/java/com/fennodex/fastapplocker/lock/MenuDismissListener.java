/*
 * Clears the selected state of the button given at construction whenever its popup menu is
 * dismissed.
 */
package com.fennodex.fastapplocker.lock;

import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * Unselects the more button when its menu closes.
 */
class MenuDismissListener implements PopupMenu.OnDismissListener {
	final LockService service;
	final View button;

	MenuDismissListener(LockService service, View button) {
		this.service = service;
		this.button = button;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		button.setSelected(false);
	}
}
