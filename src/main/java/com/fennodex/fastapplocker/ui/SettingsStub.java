/*
 * Declares an empty package-private class with no members.
 */
package com.fennodex.fastapplocker.ui;

class SettingsStub {
}
