package android.support.v7.preference;

/**
 * Stand-in for PreferenceFragmentCompatFix, a patched PreferenceFragmentCompat that no registry
 * serves: the served fragment as it is.
 */
public abstract class PreferenceFragmentCompatFix extends PreferenceFragmentCompat {
}
