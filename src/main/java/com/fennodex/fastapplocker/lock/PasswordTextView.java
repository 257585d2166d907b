package com.fennodex.fastapplocker.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The typed digits as dots, one slot per expected digit; empty slots are rings.
 */
public class PasswordTextView extends View {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final StringBuilder text = new StringBuilder();
	/** Width of one slot, in pixels. */
	final float cell;
	int length;
	PasswordSubmitListener submitListener;

	public PasswordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 32 dp per slot; at density 2 that is 64 px, a 4 px stroke and dots of radius 12.8 px.
		cell = 32 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(cell / 16);
	}

	/** Sets the number of slots; typed digits always show as dots. */
	public void configure(int length, boolean showDigits) {
		this.length = length;
		changed();
	}

	public String getText() {
		return text.toString();
	}

	public int getLength() {
		return text.length();
	}

	public void appendChar(char c) {
		text.append(c);
		changed();
	}

	public void clear() {
		text.setLength(0);
		changed();
	}

	public void setSubmitListener(PasswordSubmitListener listener) {
		submitListener = listener;
	}

	/** Hands the text to the submit listener, then clears it if asked. */
	public void submit(boolean clear) {
		if (submitListener != null) {
			submitListener.onPasswordSubmit(getText());
		}
		if (clear) {
			// Cleared only after the listener has the text.
			clear();
		}
	}

	private void changed() {
		// requestLayout as well, because the width follows the slot count.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Grows past length when more digits are typed: 4 slots with 6 digits measure 6 cells
		// wide.
		int slots = Math.max(length, text.length());
		setMeasuredDimension(resolveSize((int) (cell * slots), widthMeasureSpec),
				resolveSize((int) cell, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int slots = Math.max(length, text.length());
		// Centres the row; in a view narrower than the dots it starts left of 0.
		float left = (getWidth() - cell * slots) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < slots; i++) {
			float x = left + cell * i + cell / 2;
			paint.setStyle(i < text.length() ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, cell / 5, paint);
		}
	}
}
