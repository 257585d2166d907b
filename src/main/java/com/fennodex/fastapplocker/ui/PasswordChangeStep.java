/*
 * Marks the two stages of changing a password. PatternChangeListener picks its header text
 * according to which stage the activity is in.
 */
package com.fennodex.fastapplocker.ui;

enum PasswordChangeStep {
    CONFIRM,
    CONTINUE
}
