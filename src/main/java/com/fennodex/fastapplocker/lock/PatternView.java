package com.fennodex.fastapplocker.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A size x size grid of dots; a pattern is drawn by dragging over them. Dot index = row * size + column.
 */
public class PatternView extends View {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final List<Integer> pattern = new ArrayList<>();
	/**
	 * The main looper, so the delayed clear runs on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable clearRunnable = new PatternClearRunnable(this);
	PatternListener listener;
	PatternDisplayMode mode = PatternDisplayMode.Correct;
	boolean tactileFeedback;
	boolean invisible;
	int size = 3;
	/** The finger is down and the path follows it. */
	boolean drawing;
	float fingerX;
	float fingerY;

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	/** Invisible: selected dots and the path are not drawn. */
	public void setInVisibleMode(boolean invisible) {
		this.invisible = invisible;
		invalidate();
	}

	public void setSize(int size) {
		this.size = size;
		// Cleared because old indices mean other dots at another size.
		clearPattern();
	}

	/** Light dots for dark backgrounds; 0 is the only style. */
	public void setPatternStyle(int style) {
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void setDisplayMode(PatternDisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	/** Empties the grid and goes back to Correct; tells no listener. */
	public void clearPattern() {
		pattern.clear();
		mode = PatternDisplayMode.Correct;
		drawing = false;
		invalidate();
	}

	/** After millis, clears and reports onPatternCorrect; replaces a pending delayed clear. */
	public void clearPatternDelayed(long millis) {
		handler.removeCallbacks(clearRunnable);
		handler.postDelayed(clearRunnable, millis);
	}

	/** One char per selected dot, '1' + index. */
	public String getPatternString() {
		StringBuilder s = new StringBuilder();
		for (int dot : pattern) {
			// On 3 x 3, top row then centre, dots 0, 1, 2, 4, gives "1235"; on larger grids index
			// 9 gives ':'.
			s.append((char) ('1' + dot));
		}
		return s.toString();
	}

	private float cell() {
		// The grid is square and fits the smaller side.
		return Math.min(getWidth(), getHeight()) / (float) size;
	}

	private float centerX(int dot) {
		return (getWidth() - cell() * size) / 2 + cell() * (dot % size + 0.5f);
	}

	private float centerY(int dot) {
		return (getHeight() - cell() * size) / 2 + cell() * (dot / size + 0.5f);
	}

	/** The dot within a third of a cell of (x, y), or -1. */
	private int hitDot(float x, float y) {
		for (int dot = 0; dot < size * size; dot++) {
			// A cell of 300 px gives a hit radius of 100 px.
			if (Math.hypot(x - centerX(dot), y - centerY(dot)) < cell() / 3) {
				return dot;
			}
		}
		return -1;
	}

	private void addDot(int dot) {
		// Each dot counts once; a drag back over a dot adds nothing.
		if (dot < 0 || pattern.contains(dot)) {
			return;
		}
		pattern.add(dot);
		if (tactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		// A copy, so the listener cannot change the view's own list.
		listener.onPatternProgress(new ArrayList<>(pattern));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch cancels a pending delayed clear, so it cannot wipe the new stroke.
			handler.removeCallbacks(clearRunnable);
			int dot = hitDot(x, y);
			if (dot < 0) {
				// Not on a dot: false gives up the gesture, so no move or up follows.
				return false;
			}
			clearPattern();
			drawing = true;
			listener.onPatternStarted();
			addDot(dot);
		} else if (drawing && action == MotionEvent.ACTION_MOVE) {
			// Steps along the move in quarter cells so a fast stroke still passes each dot.
			int steps = (int) (Math.hypot(x - fingerX, y - fingerY) / (cell() / 4)) + 1;
			for (int i = 1; i <= steps; i++) {
				addDot(hitDot(fingerX + (x - fingerX) * i / steps, fingerY + (y - fingerY) * i / steps));
			}
		} else if (drawing && action == MotionEvent.ACTION_UP) {
			drawing = false;
			listener.onPatternDetected(new ArrayList<>(pattern));
		} else if (action == MotionEvent.ACTION_CANCEL) {
			drawing = false;
		}
		// Kept for every event, so the next move steps on from here.
		fingerX = x;
		fingerY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cell();
		paint.setColor(Color.WHITE);
		for (int dot = 0; dot < size * size; dot++) {
			canvas.drawCircle(centerX(dot), centerY(dot), cell / 10, paint);
		}
		// The plain dots are always drawn; invisible mode hides selection and path.
		if (invisible || pattern.isEmpty()) {
			return;
		}
		paint.setColor(mode == PatternDisplayMode.Wrong ? Color.RED : 0xFF33B5E5);
		paint.setStrokeWidth(cell / 12);
		float x = centerX(pattern.get(0));
		float y = centerY(pattern.get(0));
		for (int dot : pattern) {
			canvas.drawCircle(centerX(dot), centerY(dot), cell / 6, paint);
			// The first line runs from the first dot to itself and draws nothing.
			canvas.drawLine(x, y, centerX(dot), centerY(dot), paint);
			x = centerX(dot);
			y = centerY(dot);
		}
		if (drawing) {
			// The open end of the path follows the finger while drawing.
			canvas.drawLine(x, y, fingerX, fingerY, paint);
		}
	}
}
