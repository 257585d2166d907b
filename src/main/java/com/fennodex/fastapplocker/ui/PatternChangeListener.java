/*
 * Updates the change-pattern screen's header. A detected pattern shows the detected message. A
 * correct pattern clears the drawing, switches to the Correct display mode and shows the prompt
 * for the current step.
 */
package com.fennodex.fastapplocker.ui;

import com.fennodex.fastapplocker.lock.PatternDisplayMode;
import com.fennodex.fastapplocker.lock.PatternListener;
import com.vnnewsolutions.applocklite.R;

import java.util.List;

class PatternChangeListener implements PatternListener {
    final ChangePasswordActivity activity;

    PatternChangeListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternStarted() {
    }

    @Override
    public void onPatternProgress(List list) {
    }

    @Override
    public void onPatternCorrect() {
        if (activity.patternView != null) {
            activity.patternView.clearPattern();
            activity.patternView.setDisplayMode(PatternDisplayMode.Correct);
            // The CONTINUE step shows pattern_change_head; any other step, including CONFIRM,
            // shows pattern_change_confirm.
            if (activity.step == PasswordChangeStep.CONTINUE) {
                activity.headerText.setText(
                        R.string.pattern_change_head);
            } else {
                activity.headerText.setText(
                        R.string.pattern_change_confirm);
            }
        }
    }

    @Override
    public void onPatternDetected(List list) {
        // headerText is used here without the null check that onPatternCorrect applies to
        // patternView.
        activity.headerText.setText(R.string.pattern_detected);
    }
}
