/*
 * Names two ways of leaving a screen: back and cancel.
 */
package com.fennodex.fastapplocker.ui;

enum ExitMode {
    BACK,
    CANCEL
}
