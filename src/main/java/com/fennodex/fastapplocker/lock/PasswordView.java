/*
 * Builds twelve buttons in four rows of three, all sharing one PasswordKeyListener that forwards
 * presses to the listener set later. Indices 9 and 11 become clear and OK, the rest fill the digit
 * slots, whose labels come from setRandomPasswordKey. bottomRow ends as the last row, which
 * setSwitchButtons reorders.
 */
package com.fennodex.fastapplocker.lock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vnnewsolutions.applocklite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Number pad: rows 1-2-3, 4-5-6, 7-8-9 and clear-0-OK. Keys report to a PasswordListener.
 */
public class PasswordView extends LinearLayout {
	final Button[] digits = new Button[10];
	Button clearButton;
	Button okButton;
	LinearLayout bottomRow;
	PasswordListener listener;
	boolean tactileFeedback;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		PasswordKeyListener keyListener = new PasswordKeyListener(this);
		for (int i = 0; i < 12; i++) {
			// A new row starts at i 0, 3, 6 and 9, so bottomRow ends as the fourth row holding
			// clear, 0 and OK.
			if (i % 3 == 0) {
				bottomRow = new LinearLayout(context);
				addView(bottomRow);
			}
			Button key = new Button(context);
			key.setOnClickListener(keyListener);
			// Width 0 with weight 1 splits each row equally over its three keys.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(4, 4, 4, 4);
			bottomRow.addView(key, params);
			if (i == 9) {
				clearButton = key;
			} else if (i == 11) {
				okButton = key;
			} else {
				// Slots 0 to 8 fill the first three rows and slot 9 is i 10, the middle of the
				// bottom row; in order, slot 9 gets the label 0.
				digits[i < 9 ? i : 9] = key;
			}
		}
		clearButton.setText(R.string.key_clear);
		okButton.setText(R.string.okay);
		// Runs after the loop because it sets text on all ten digit slots.
		setRandomPasswordKey(false);
		setButtonStyle(0);
	}

	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	public void setOkButtonVisibility(int visibility) {
		okButton.setVisibility(visibility);
	}

	/** Shuffles the ten digits over the digit keys, or puts them back in order. */
	public void setRandomPasswordKey(boolean random) {
		List<Character> order = new ArrayList<>();
		for (char c : "1234567890".toCharArray()) {
			order.add(c);
		}
		if (random) {
			Collections.shuffle(order);
		}
		for (int i = 0; i < 10; i++) {
			digits[i].setText(String.valueOf(order.get(i)));
		}
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	/** Switched puts OK on the left of the bottom row and clear on the right. */
	public void setSwitchButtons(boolean switched) {
		// Removing both and re-adding one at index 0 and one at the end keeps the 0 key in the
		// middle either way.
		bottomRow.removeView(clearButton);
		bottomRow.removeView(okButton);
		bottomRow.addView(switched ? okButton : clearButton, 0);
		bottomRow.addView(switched ? clearButton : okButton);
	}

	/** White text on translucent keys, for dark backgrounds; 0 is the only style. */
	public void setButtonStyle(int style) {
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup row = (ViewGroup) getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				Button key = (Button) row.getChildAt(j);
				key.setTextColor(Color.WHITE);
				key.setBackgroundColor(0x33FFFFFF);
			}
		}
	}
}
