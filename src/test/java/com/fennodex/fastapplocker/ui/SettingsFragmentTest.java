/*
 * Drives each switch and entry on the settings page inside the main screen, checking the switch
 * state, the intents fired, the dialogs shown and what is saved. setUp starts PromoServer, holds
 * AsyncTasks in a paused executor and opens the main screen through open. It then clears the
 * activities started so far, so next() sees only what a test causes. pref, on and click look a
 * preference up by the string resource holding its key, and press clicks a button in the latest
 * dialog. watcher and dial send the broadcasts that the page and the app react to, and each helper
 * that clicks or broadcasts idles the main looper before returning.
 */
package com.fennodex.fastapplocker.ui;

import static android.content.pm.PackageManager.*;
import static com.vnnewsolutions.applocklite.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.preference.*;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.*;

import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.receivers.BootSpeedUpAccessibilityService;
import com.fennodex.fastapplocker.util.*;
import com.samsung.android.sdk.pass.Spass;
import com.vnnewsolutions.applocklite.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    PausedExecutorService background = new PausedExecutorService();
    /**
     * main keeps the controller so tests can pause, resume and deliver results. page is set by
     * open, which the fingerprint test calls again.
     */
    ActivityController<MainActivity> main;
    SettingsFragment page;

    @Before
    public void setUp() throws Exception {
        PromoServer.start();
        ShadowPausedAsyncTask.overrideExecutor(background);
        open();
        shadowOf(app).clearNextStartedActivities();
    }

    void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        background.runAll();
        idle();
        // The settings page is found by type among the support fragment manager's fragments; if
        // several match, the last one wins.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) page = (SettingsFragment) fragment;
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Preference pref(int key) {
        // Keys are string resources, so the resolved string is looked up. The result is null when
        // the page left the preference out.
        return page.findPreference(app.getString(key));
    }

    boolean on(int key) {
        return ((SwitchPreferenceCompat) pref(key)).isChecked();
    }

    void click(int key) {
        pref(key).performClick();
        idle();
    }

    void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    void assertOpened(Class<?> type, Intent intent) {
        assertEquals(new ComponentName(app, type), intent.getComponent());
    }

    /**
     * event is started or stopped, and the category is the one the page reacts to.
     */
    void watcher(String event) {
        app.sendBroadcast(new Intent("com.fennodex.fastapplocker.intent.action.service_" + event)
                .addCategory("com.fennodex.fastapplocker.intent.category.service_start_stop_event"));
        idle();
    }

    void dial(String number) {
        // An ordered outgoing-call broadcast carrying the dialled number.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null);
        idle();
    }

    void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void lockStatus() {
        // Without usage access, turning the lock on leaves the switch off and opens the usage
        // guide instead.
        usageAccess(AppOpsManager.MODE_IGNORED);
        click(pref_key_lock_status);
        assertFalse(on(pref_key_lock_status));
        Intent guide = next();
        assertOpened(GuideUsageStatsInAppLockActivity.class, guide);
        Activity guideScreen = Robolectric.buildActivity(GuideUsageStatsInAppLockActivity.class, guide).setup().get();
        // The guide's OK opens the usage-access settings and closes the guide.
        guideScreen.findViewById(R.id.btn_okay).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(guideScreen).getNextStartedActivity().getAction());
        assertTrue(guideScreen.isFinishing());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // With access granted, the switch turns on and AppLockService is started, not stopped.
        click(pref_key_lock_status);
        assertTrue(on(pref_key_lock_status));
        assertOpened(AppLockService.class, shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
        // A stopped broadcast from the watcher turns the switch off.
        watcher("stopped");
        assertFalse(on(pref_key_lock_status));
        main.pause();
        // While the main screen is paused, a started broadcast leaves the switch off; resuming
        // brings it in line, so the state is read again on resume.
        watcher("started");
        assertFalse(on(pref_key_lock_status));
        main.resume();
        assertTrue(on(pref_key_lock_status));
    }

    @Test
    public void fingerprint() {
        // The first click only asks: the switch stays off, cancel keeps it off, and only OK in the
        // dialog turns it on.
        click(pref_key_finger_print);
        assertFalse(on(pref_key_finger_print));
        press(R.id.btn_cancel);
        assertFalse(on(pref_key_finger_print));
        click(pref_key_finger_print);
        press(R.id.btn_okay);
        assertTrue(on(pref_key_finger_print));
        // With Spass.sensor false, a freshly opened page has no fingerprint entry. The flag is
        // restored in finally so later tests see a sensor.
        Spass.sensor = false;
        try {
            open();
            assertNull(pref(pref_key_finger_print));
        } finally {
            Spass.sensor = true;
        }
    }

    @Test
    public void intruderSelfie() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Three cases by what is installed. With nothing to handle it, the tap starts nothing.
        // Once the store intent resolves, it opens the store page. Once the selfie package is
        // installed, it fires that app's open action instead.
        click(pref_key_intruder_selfie);
        assertNull(next());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.vnnewsolutions.intruder"));
        packages.addResolveInfoForIntent(store, new ResolveInfo());
        click(pref_key_intruder_selfie);
        assertEquals(store.getData(), next().getData());
        PackageInfo intruder = new PackageInfo();
        intruder.packageName = "com.vnnewsolutions.intruder";
        packages.installPackage(intruder);
        click(pref_key_intruder_selfie);
        assertEquals("com.vnnewsolutions.intent.action.OPEN_INTRUDER_SELFIE", next().getAction());
    }

    @Test
    public void dialLaunch() {
        click(pref_key_dial_launch_number);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText number = (EditText) shadowOf(dialog).getView();
        // The dialog starts with the current number.
        assertEquals("#1234", number.getText().toString());
        // The entry is saved with its spaces trimmed, so " 5678 " becomes 5678 in the title.
        number.setText(" 5678 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Dial launch number: 5678", pref(pref_key_dial_launch_number).getTitle());
        // The old number no longer launches anything, and the new one opens the main screen.
        dial("1234");
        assertNull(next());
        dial("5678");
        assertOpened(MainActivity.class, next());
    }

    @Test
    public void speedUpAutoStart() {
        // The switch stays off while the accessibility settings open.
        click(pref_key_speed_up_auto_start);
        assertFalse(on(pref_key_speed_up_auto_start));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", next().getAction());
        // After 300 ms the guide screen is opened as well.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertOpened(GuideAccessibilityActivity.class, next());
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        service.setComponentName(new ComponentName(app, BootSpeedUpAccessibilityService.class));
        // Once the boot service is listed as enabled, a pause and resume turns the switch on.
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(Arrays.asList(service));
        main.pause().resume();
        assertTrue(on(pref_key_speed_up_auto_start));
    }

    @Test
    public void preventUninstall() {
        click(pref_key_prevent_being_uninstalled);
        assertFalse(on(pref_key_prevent_being_uninstalled));
        // The device-admin request comes from the fragment. The support library puts a fragment
        // index in the upper 16 bits of the request code, so only the low 16 bits are compared
        // with 9.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(9, request.requestCode & 0xffff);
        assertEquals(app.getString(admin_device_add_explanation), request.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        // The admin is made active before the result arrives, and the result is delivered between
        // pause and resume, as on return from the system screen.
        shadowOf(policy).setActiveAdmin(DeviceAdminHelper.getAdminComponent());
        main.pause();
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        main.resume();
        assertTrue(on(pref_key_prevent_being_uninstalled));
        // The summary carries a colour span on its first character.
        Spanned summary = (Spanned) pref(pref_key_prevent_being_uninstalled).getSummary();
        assertEquals(0xFFFF0000, summary.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // A dialog with the admin dialog title is shown.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(app.getString(admin_device_dialog_title), title.getText().toString());
        // No overlay permission: an ordinary dialog.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        // Clicking again removes the admin.
        click(pref_key_prevent_being_uninstalled);
        assertFalse(policy.isAdminActive(DeviceAdminHelper.getAdminComponent()));
    }

    @Test
    public void retrievePassword() throws Exception {
        AppSettings settings = new AppSettings(app);
        // The stored PIN, which the mail must carry.
        settings.putString(pref_key_password, "4821");
        settings.commit();
        click(pref_key_retrieve_password);
        RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class, next()).setup().get();
        screen.emailInput.setText("owner@example");
        // A rejected address gives a toast and keeps the screen open.
        screen.findViewById(R.id.btn_okay).performClick();
        assertEquals("Email address is invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.emailInput.setText("owner@example.com");
        // A valid address closes the screen, saves the address and mails it with the PIN; the
        // promo server records the address and the PIN joined by a space.
        screen.findViewById(R.id.btn_okay).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("owner@example.com", settings.getString(pref_key_authetication_email, pref_def_empty));
        assertEquals(app.getString(password_mail_sent), mailResult());
        assertTrue(PromoServer.mails().contains("owner@example.com 4821"));

        // No answer: the mail goes to a port that nothing listens on.
        Field url = PasswordEmailSender.class.getDeclaredField("url");
        url.setAccessible(true);
        Object server = url.get(null);
        url.set(null, "http://promo-host.example:1/");
        try {
            screen.findViewById(R.id.btn_okay).performClick();
            assertEquals(app.getString(password_mail_failed), mailResult());
        } finally {
            url.set(null, server);
        }
    }

    /** The toast that the mail's answer brings. */
    String mailResult() throws InterruptedException {
        // Old toasts are cleared first. The loop then polls up to 500 times, 10 ms apart (about
        // five seconds), because the answer comes from a network request off the main thread.
        ShadowToast.reset();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void hideLauncherIcon() {
        // The launcher alias starts in its default state.
        ComponentName alias = new ComponentName(app, "com.fennodex.fastapplocker.ui.LauncherAlias");
        PackageManager packages = app.getPackageManager();
        click(pref_key_hide_launcher_icon);
        // Cancel changes nothing, and OK disables the alias.
        press(R.id.btn_cancel);
        assertFalse(on(pref_key_hide_launcher_icon));
        assertEquals(COMPONENT_ENABLED_STATE_DEFAULT, packages.getComponentEnabledSetting(alias));
        click(pref_key_hide_launcher_icon);
        press(R.id.btn_okay);
        assertTrue(on(pref_key_hide_launcher_icon));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(alias));
        // Turning the option off sets the alias explicitly enabled rather than back to default.
        click(pref_key_hide_launcher_icon);
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(alias));
    }

    @Test
    public void notificationOptions() {
        AppSettings settings = new AppSettings(app);
        // With the lock on, the hide-icon entry appears only while notifications are shown.
        settings.putBoolean(pref_key_lock_status, true);
        settings.commit();
        assertNull(pref(pref_key_hide_notification_icon));
        click(pref_key_show_notification);
        assertNotNull(pref(pref_key_hide_notification_icon));
        // Turning the option on both stops and starts AppLockService.
        assertOpened(AppLockService.class, shadowOf(app).getNextStoppedService());
        assertOpened(AppLockService.class, shadowOf(app).getNextStartedService());
        click(pref_key_show_notification);
        assertNull(pref(pref_key_hide_notification_icon));
    }
}
