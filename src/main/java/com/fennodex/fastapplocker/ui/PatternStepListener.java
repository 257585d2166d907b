package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * The button under the pattern grid: takes the drawn pattern for the current step.
 */
class PatternStepListener implements View.OnClickListener {
    final ChangePasswordActivity activity;

    PatternStepListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPatternEntered();
    }
}
