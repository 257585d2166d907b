/*
 * Builds the settings screen from the prefs XML over a named private preference file and sends
 * each preference click to its action: toggling the lock through the host activity, opening other
 * screens, showing confirm dialogs, or going to system settings. Switches whose real state lives
 * outside the stored value (lock status, accessibility service, device admin) are reset from that
 * real state on each resume. A receiver for service start and stop broadcasts is registered in
 * onResume and unregistered in onPause. Any stored preference change except lock status restarts
 * AppLockService.
 */
package com.fennodex.fastapplocker.ui;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompatFix;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.util.AppSettings;
import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.DeviceAdminHelper;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.vnnewsolutions.applocklite.R;

/**
 * Lint's NewApi check is off for the whole class, so the SDK_INT guards below are what keep newer
 * calls off older devices.
 */
@SuppressLint({"NewApi"})
public class SettingsFragment extends PreferenceFragmentCompatFix implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String LOG_TAG = MainActivity.class.getName();
    // Set in onCreate and replaced with the instance passed to onSharedPreferenceChanged.
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SwitchPreferenceCompat fingerprintPref;
    SwitchPreferenceCompat lockStatusPref;
    SwitchPreferenceCompat hideLauncherIconPref;
    // Null unless initFingerprint found the fingerprint feature enabled; onPreferenceClick calls
    // it without a check and relies on the fingerprint switch having been removed otherwise.
    SpassFingerprint spassFingerprint;
    // Passed to registerFinger from FingerprintOkListener; it turns the switch on when
    // registration finishes.
    SpassFingerprint.RegisterListener registerListener = new FingerprintRegisterListener(this);
    // Holds the lock state returned by the last toggleLockStatus call from a click on the lock
    // switch.
    private boolean lockEnabled = false;
    private AppSettings settingsHelper;
    // Set in onAttach and cleared in onDetach; a lock switch click outside that window would fail
    // on null.
    private NavigationCallbacks navigationCallbacks;
    // Registered with receiverFilter in onResume and unregistered in onPause, so these two calls
    // must stay paired.
    private BroadcastReceiver lockStateReceiver;
    private IntentFilter receiverFilter;
    private Spass spass;
    private SwitchPreferenceCompat showNotificationPref;
    private SwitchPreferenceCompat hideNotificationIconPref;
    private SwitchPreferenceCompat speedUpAutoStartPref;
    private SwitchPreferenceCompat preventUninstallPref;
    private SwitchPreferenceCompat preventHideRecentPref;
    private Preference lockScreenPref;
    private Preference dialLaunchPref;
    private Preference intruderSelfiePref;
    private Preference retrievePasswordPref;
    private PreferenceCategory basicSettingsCategory;
    private PreferenceCategory advancedSettingsCategory;
    private PreferenceCategory selfProtectionCategory;
    // Compared with AccessibilityServiceInfo.getId(), which uses the package/class form.
    private final String accessibilityServiceName = "com.vnnewsolutions.applocklite/com.fennodex.fastapplocker.receivers.BootSpeedUpAccessibilityService";

    // Scans the enabled accessibility services of every feedback type for an exact id match. On
    // API 14 and below it always returns false without asking the system.
    public static boolean isAccessibilityServiceEnabled(Context context, String serviceId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            for (AccessibilityServiceInfo service : ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
                if (serviceId.equals(service.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Leaves the fingerprint switch in one of three states: removed if the Spass SDK fails to
    // initialize or the device lacks the fingerprint feature, present but unchecked if no finger
    // is registered, or untouched otherwise. Only the present case sets spassFingerprint.
    private void initFingerprint() {
        boolean isFingerPrintEnable = true;
        this.spass = new Spass();
        try {
            this.spass.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            this.basicSettingsCategory.removePreference(this.fingerprintPref);
            isFingerPrintEnable = false;
        }
        if (!isFingerPrintEnable) {
            return;
        }
        // Reached only after a successful initialize; the early return above skips the feature
        // check when it threw.
        if (this.spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            this.spassFingerprint = new SpassFingerprint(getActivity());
            // A switch stored as on is forced off when there is no finger to check against.
            if (!this.spassFingerprint.hasRegisteredFinger()) {
                this.fingerprintPref.setChecked(false);
                return;
            }
            return;
        }
        this.basicSettingsCategory.removePreference(this.fingerprintPref);
    }

    // Runs on activity creation and after each stored preference change to keep titles and visible
    // options in step with stored values.
    private void updateSummaries() {
        String dialNumber = this.settingsHelper.getString(R.string.pref_key_dial_launch_number, R.string.pref_def_dial_launch_number);
        // Every %s in the title becomes the stored number, e.g. a stored 1234 puts 1234 wherever
        // %s appears.
        this.dialLaunchPref.setTitle(getResources().getString(R.string.pref_tit_dial_launch).replace("%s", dialNumber));
        // The notification icon option is shown only above API 16 and only while notifications are
        // on; otherwise it is removed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (this.showNotificationPref.isChecked()) {
                this.basicSettingsCategory.addPreference(this.hideNotificationIconPref);
            } else {
                this.basicSettingsCategory.removePreference(this.hideNotificationIconPref);
            }
        } else {
            this.basicSettingsCategory.removePreference(this.hideNotificationIconPref);
        }
        // The device admin summary is red while the switch is on and plain otherwise.
        if (this.preventUninstallPref.isChecked()) {
            SpannableString spanString = new SpannableString(getResources().getString(R.string.pref_desc_device_admin));
            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.preventUninstallPref.setSummary(spanString);
        } else {
            this.preventUninstallPref.setSummary(R.string.pref_desc_device_admin);
        }
    }

    // Notice shown after device admin has been granted. It has one OK button, because cancel is
    // hidden, and it cannot be closed by touching outside.
    public Dialog createAdminDialog(Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.admin_device_dialog_title);
        ((TextView) view.findViewById(R.id.tv_android_id)).setText(R.string.admin_device_dialog_message);
        AlertDialog alertDialog = builder.create();
        // A system error window can appear above other apps. Without the overlay permission the
        // dialog stays an ordinary one, since that type would throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        cancelBtn.setVisibility(View.GONE);
        ((Button) view.findViewById(R.id.btn_okay)).setOnClickListener(new DialogDismissListener(this, alertDialog));
        return alertDialog;
    }

    public void onLockStatusUpdated() {
        refreshLockSwitch();
    }

    // Always syncs the auto-start switch with the real accessibility service state. Only when
    // forceRequestDeviceAdmin is true, as in onResume, is the uninstall protection switch also
    // reset from the real admin state.
    public void updateStatusPreferences(boolean forceRequestDeviceAdmin) {
        this.speedUpAutoStartPref.setChecked(isAccessibilityServiceEnabled(getActivity(), this.accessibilityServiceName));
        if (forceRequestDeviceAdmin) {
            boolean deviceAdminEnabled = DeviceAdminHelper.isAdminActive();
            this.preventUninstallPref.setChecked(deviceAdminEnabled);
            // Only the active case repaints the summary; the inactive case keeps whatever summary
            // is already set.
            if (deviceAdminEnabled) {
                SpannableString spanString = new SpannableString(getResources().getString(R.string.pref_desc_device_admin));
                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.preventUninstallPref.setSummary(spanString);
            }
        }
    }

    // Asks the user to register a finger. Cancel unchecks the fingerprint switch, OK starts
    // registration, and registerListener checks the switch once registration ends.
    public Dialog createFingerprintDialog(Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.dialog_title_enable_finger_print);
        ((TextView) view.findViewById(R.id.tv_android_id)).setText(R.string.dialog_message_enable_finger_print);
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new FingerprintCancelListener(this, alertDialog));
        ((Button) view.findViewById(R.id.btn_okay)).setOnClickListener(new FingerprintOkListener(this, alertDialog));
        return alertDialog;
    }

    // Must run after onCreate has looked up all these preferences, or the calls fail on null. The
    // shared preference listener registered here is removed in onDestroy.
    protected void bindPreferenceListeners() {
        this.lockStatusPref.setOnPreferenceClickListener(this);
        this.lockScreenPref.setOnPreferenceClickListener(this);
        this.fingerprintPref.setOnPreferenceClickListener(this);
        this.intruderSelfiePref.setOnPreferenceClickListener(this);
        this.dialLaunchPref.setOnPreferenceClickListener(this);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        this.hideLauncherIconPref.setOnPreferenceClickListener(this);
        this.speedUpAutoStartPref.setOnPreferenceClickListener(this);
        this.preventUninstallPref.setOnPreferenceClickListener(this);
        this.retrievePasswordPref.setOnPreferenceClickListener(this);
        // The auto-start option is dropped on API 14 and below, matching
        // isAccessibilityServiceEnabled, which always reports false there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.selfProtectionCategory.removePreference(this.speedUpAutoStartPref);
        }
        // The recent-key protection option is kept only on API 22 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.selfProtectionCategory.removePreference(this.preventHideRecentPref);
        }
    }

    // Edits the dial-launch number in a plain text field prefilled with the stored or default
    // number. OK hands the field to DialLaunchSaveListener, and Cancel cancels the dialog.
    public Dialog createDialLaunchDialog(Context ctx) {
        EditText phoneView = new EditText(ctx);
        phoneView.setText(this.settingsHelper.getString(R.string.pref_key_dial_launch_number, R.string.pref_def_dial_launch_number));
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.pref_tit_dialog_dial_launch);
        builder.setView(phoneView).setCancelable(true).setPositiveButton(R.string.okay, new DialLaunchSaveListener(this, phoneView)).setNegativeButton(R.string.cancel, new DialogCancelListener(this));
        return builder.create();
    }

    // Reads the lock status through a new AppSettings each call, so the switch shows the latest
    // stored value, including a change made by the service.
    public void refreshLockSwitch() {
        boolean status = new AppSettings(getActivity()).getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status);
        Log.d(LOG_TAG, "resume update status lock = " + status);
        this.lockStatusPref.setChecked(status);
    }

    // Confirms hiding the launcher icon. The click handler has already unchecked the switch, so
    // only the confirm listener can turn it on.
    public Dialog createHideIconDialog(Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.dialog_title_hide_icon);
        ((TextView) view.findViewById(R.id.tv_android_id)).setText(R.string.dialog_message_hide_icon);
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new HideIconCancelListener(this, alertDialog));
        ((Button) view.findViewById(R.id.btn_okay)).setOnClickListener(new HideIconConfirmListener(this, alertDialog));
        return alertDialog;
    }

    // Request code 9 is what onActivityResult matches to show the admin notice.
    public void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, DeviceAdminHelper.getAdminComponent());
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_device_add_explanation));
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate's body only after the preference lookups there are
        // done, since it reads the preference fields.
        updateSummaries();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the real admin state decides whether the notice appears.
        if (requestCode == 9) {
            boolean enableDeviceAdmin = DeviceAdminHelper.isAdminActive();
            Log.e("Robin", "DeviceAdminUtil.DEVICE_ADMIN_REQUEST  = ");
            if (enableDeviceAdmin) {
                createAdminDialog(getActivity()).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Fails attach at once if the host activity cannot toggle the lock, rather than failing later
    // on a click.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.navigationCallbacks = (NavigationCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingsHelper = new AppSettings(getActivity());
        PreferenceManager prefMgr = getPreferenceManager();
        // The name and the private mode must be set before addPreferencesFromResource, or the
        // preferences bind to a different file.
        prefMgr.setSharedPreferencesName("com.fennodex.fastapplocker.prefs.default");
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        // Loaded here, with onCreatePreferences left empty, so the XML binds to the named file set
        // just above.
        addPreferencesFromResource(R.xml.prefs);
        this.prefs = prefMgr.getSharedPreferences();
        // This editor is kept for the fragment's lifetime; it is taken from the same file as
        // prefs.
        this.prefsEditor = prefMgr.getSharedPreferences().edit();
        this.lockStatusPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_lock_status));
        this.fingerprintPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_finger_print));
        this.basicSettingsCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_basic_setting));
        this.retrievePasswordPref = findPreference(getString(R.string.pref_key_retrieve_password));
        this.showNotificationPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_show_notification));
        this.hideNotificationIconPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_hide_notification_icon));
        this.advancedSettingsCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_advanced_settings));
        this.hideLauncherIconPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_hide_launcher_icon));
        this.intruderSelfiePref = findPreference(getString(R.string.pref_key_intruder_selfie));
        this.lockScreenPref = findPreference(getString(R.string.pref_key_lock_screen));
        this.dialLaunchPref = findPreference(getString(R.string.pref_key_dial_launch_number));
        this.selfProtectionCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_self_protection));
        this.speedUpAutoStartPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_speed_up_auto_start));
        this.preventUninstallPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_prevent_being_uninstalled));
        this.preventHideRecentPref = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_prevent_hide_locker_by_recent_key));
        // The filter needs the broadcasts' custom category plus one of the two service start or
        // stop actions.
        this.lockStateReceiver = new ServiceStateReceiver(this);
        this.receiverFilter = new IntentFilter();
        this.receiverFilter.addCategory("com.fennodex.fastapplocker.intent.category.service_start_stop_event");
        this.receiverFilter.addAction("com.fennodex.fastapplocker.intent.action.service_started");
        this.receiverFilter.addAction("com.fennodex.fastapplocker.intent.action.service_stopped");
        bindPreferenceListeners();
        // Failures from initFingerprint outside the Spass initialize call are swallowed here,
        // leaving the switch as the XML defines it.
        try {
            initFingerprint();
        } catch (Exception e) {
            // fingerprint support is optional
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.navigationCallbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(this.lockStateReceiver);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.d("prefs", "Preference change! " + preference.getKey());
        return true;
    }

    // The support Preference flips a switch before calling this listener, so isChecked() already
    // shows the user's new choice. Several branches undo that flip and wait for the real outcome.
    // Returning false lets the default click handling continue.
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        String dialLaunchKey = getString(R.string.pref_key_dial_launch_number);
        String lockStatusKey = getString(R.string.pref_key_lock_status);
        String lockScreen = getString(R.string.pref_key_lock_screen);
        String fingerPrint = getString(R.string.pref_key_finger_print);
        String intruderSelfie = getString(R.string.pref_key_intruder_selfie);
        String hideIcon = getString(R.string.pref_key_hide_launcher_icon);
        String autoStartKey = getString(R.string.pref_key_speed_up_auto_start);
        String preventUninstallKey = getString(R.string.pref_key_prevent_being_uninstalled);
        String retrievePasswordKey = getString(R.string.pref_key_retrieve_password);
        if (key.equals(lockStatusKey)) {
            // The stored switch value is replaced by whatever state the activity reports after
            // toggling.
            this.lockEnabled = this.navigationCallbacks.toggleLockStatus();
            this.lockStatusPref.setChecked(this.lockEnabled);
        } else if (key.equals(lockScreen)) {
            startActivityForResult(new Intent(getActivity(), LockScreenActivity.class), 500);
        } else if (key.equals(fingerPrint)) {
            // Turning the switch on keeps it on only with a registered finger; otherwise it is
            // turned off and the setup dialog is shown. Turning it off needs no action.
            if (this.fingerprintPref.isChecked()) {
                if (this.spassFingerprint.hasRegisteredFinger()) {
                    this.fingerprintPref.setChecked(true);
                } else {
                    this.fingerprintPref.setChecked(false);
                    createFingerprintDialog(getActivity()).show();
                }
            }
        } else if (key.equals(intruderSelfie)) {
            // When the intruder selfie package is present, its custom action is started; otherwise
            // the store details page opens only if some activity can handle it, which avoids an
            // ActivityNotFoundException.
            if (AppUtils.isPackageInstalled(getActivity(), "com.vnnewsolutions.intruder")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.vnnewsolutions.intent.action.OPEN_INTRUDER_SELFIE");
                    startActivityForResult(intent, 500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.vnnewsolutions.intruder"));
                if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                    getActivity().startActivity(intent);
                }
            }
        } else if (key.equals(dialLaunchKey)) {
            createDialLaunchDialog(getActivity()).show();
        } else if (key.equals(autoStartKey)) {
            // The flip is undone because onResume later sets the switch from the real
            // accessibility state once the user returns from system settings.
            if (this.speedUpAutoStartPref.isChecked()) {
                this.speedUpAutoStartPref.setChecked(false);
            } else {
                this.speedUpAutoStartPref.setChecked(true);
            }
            try {
                startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The 300 ms delay lets the accessibility settings open first, so the guide activity
            // lands on top of them.
            new Handler().postDelayed(new GuideAccessibilityRunnable(this), 300);
        } else if (key.equals(preventUninstallKey)) {
            // Switching on is reverted until the user grants admin in the system dialog; onResume
            // then sets the real state. Switching off removes admin at once and restores the plain
            // summary.
            if (this.preventUninstallPref.isChecked()) {
                this.preventUninstallPref.setChecked(false);
                requestDeviceAdmin();
            } else {
                DeviceAdminHelper.removeAdmin();
                this.preventUninstallPref.setSummary(R.string.pref_desc_device_admin);
            }
            // With false, only the auto-start switch is refreshed here; the admin switch keeps the
            // value set above.
            updateStatusPreferences(false);
        } else if (key.equals(retrievePasswordKey)) {
            startActivityForResult(new Intent(getActivity(), RetrievePasswordActivity.class), 500);
        } else if (key.equals(hideIcon)) {
            // Hiding needs confirmation through the dialog, so the switch is turned back off
            // first; showing the icon again applies straight away with false.
            if (this.hideLauncherIconPref.isChecked()) {
                this.hideLauncherIconPref.setChecked(false);
                createHideIconDialog(getActivity()).show();
            } else {
                AppSettings.setLauncherIconHidden(getActivity(), this.hideLauncherIconPref.isChecked());
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so that service start and stop broadcasts can update the lock
        // switch while the screen is visible.
        getActivity().registerReceiver(this.lockStateReceiver, this.receiverFilter);
        // Passing true re-reads device admin state, so a grant or removal made in system settings
        // shows up on return.
        updateStatusPreferences(true);
        refreshLockSwitch();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes made through this fragment's own setChecked calls also arrive here when they
        // change a stored value.
        this.prefs = sharedPreferences;
        Log.d("", "SharedPreference change on disk (key=" + key + ")");
        updateSummaries();
        // Lock status is the one key that does not restart the service; every other stored change
        // restarts it, so it picks up the new setting.
        if (!key.equals(getString(R.string.pref_key_lock_status))) {
            Log.d("", "restating service");
            AppLockService.restart(getActivity());
        }
    }
}
