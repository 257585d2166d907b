/*
 * Maps the two forgot-password items of the more menu to the service's unlock dialog and its
 * second dialog.
 */
package com.fennodex.fastapplocker.lock;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.vnnewsolutions.applocklite.R;

/**
 * Opens the dialog of the chosen "forgot" item of the more menu.
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final LockService service;

	MenuItemClickListener(LockService service) {
		this.service = service;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_forgot_password:
			service.showUnlockDialog();
			return true;
		case R.id.action_super_forgot_password:
			service.showSecondDialog();
			return true;
		}
		// Any other item returns false, so the click is left unhandled; true above marks it
		// consumed.
		return false;
	}
}
