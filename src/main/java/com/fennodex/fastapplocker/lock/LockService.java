/*
 * Shows a full-screen lock overlay on top of a target app through WindowManager and removes it
 * again once the user unlocks or leaves. Start intents drive it: onStartCommand handles the hide
 * action, the private force-hide action, and treats every other intent as a show request. showView
 * reads LockSettings from the stored start intent, inflates and adds the overlay, applies the
 * number or pattern panel, background, ad and fingerprint, then animates it in. viewState (HIDDEN,
 * SHOWING, SHOWN, HIDING) guards each transition. A matching password, pattern or fingerprint
 * leads to unlock, which asks the bound AppLockService to unlock the package and then hides the
 * overlay, which stops the service.
 */
package com.fennodex.fastapplocker.lock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.ads.BannerAd;
import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.ui.UnlockDialogs;
import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.BitmapUtils;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;
import com.vnnewsolutions.applocklite.R;

import java.io.File;
import java.util.Calendar;

public class LockService extends Service implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {

	/**
	 * Log tag shared by every log call in this class.
	 */
	static final String tag = LockService.class.getSimpleName();

	/**
	 * Key of a long timestamp on hide intents; onStartCommand drops a hide whose time is older
	 * than lastHideCommandTime.
	 */
	public static final String EXTRA_TIME = LockService.class.getName() + "extra_time";
	/**
	 * Key of the boolean read by the force-hide branch; a missing value counts as true.
	 */
	public static final String extraIsMyPackage = LockService.class.getName() + "is_my_package";
	public static final String className = LockService.class.getName();

	private WindowManager windowManager;
	private RelativeLayout rootLayout;
	/** コンテンツビュー */
	private RelativeLayout containerLayout;
	/** 解除画面の情報レイアウト */
	private LinearLayout infoLayout;
	/** アプリ名（ラベル） */
	private TextView titleText;
	/** 入力案内文 */
	TextView footerText;
	/** アプリアイコン */
	ImageView appIcon;
	/** 解除画面の背景壁紙 */
	ImageView backgroundImage;
	/** 解除画面背景のフィルタ */
	ImageView backgroundOverlay;
	/** アプリを解除するためのオプションが表示される */
	private ImageButton moreButton;
	/** 解除画面ページのレイアウト（{番号 / パターン} パネル） */
	private ViewGroup lockView;
	/** 番号パネル */
	private PasswordView passwordView;
	PasswordTextView passwordTextView;
	/** パターンパネル */
	PatternView patternView;

	/** 番号パネルの入力リスナー */
	private PasswordListener passwordListener;
	/** パターンパネルの入力リスナー */
	private PatternListener patternListener;

	/**
	 * Package the overlay is currently shown for; set from the start intent and compared against
	 * incoming hide requests.
	 */
	private String targetPackage;
	/**
	 * Label of the target app, filled in applyViewSettings and used in the unlock toast, the
	 * footer message and failure broadcasts.
	 */
	private String appLabel;

	/** WindowManagerに追加するView */
	View overlayView;
	
	/**
	 * Preference store created in onCreate; applyViewSettings reads "time_show_locker" from it to
	 * decide on ads.
	 */
	private PreferenceStore lockerPrefs; 
	
	/**
	 * Samsung Pass entry point, created lazily in initFingerprint and released in onDestroy.
	 */
	private Spass spass;
	private SpassFingerprint fingerprint;
	
	/**
	 * Private, so only forceHide() can build this action.
	 */
	private static final String actionForceHide = className + ".action.force_hide";
	public static final String actionHide = className + ".action.hide";
	public static final String extraTargetPackage = className + ".extra.target_packagename";
	public static final String extraTargetPackageOpen = className + ".extra.target_packagename_open";
	public static final String extraOptions = className + ".extra.options";
	
	/**
	 * Only HIDDEN lets showView add a fresh overlay without first removing an old one.
	 */
	private ViewState viewState = ViewState.HIDDEN;
	Handler handler;
	
	LockSettings settings;
	private WindowManager.LayoutParams layoutParams;
	/** バインド先のService */
	AppLockService appLockService;
	/** AppLockServiceに接続するための仕組み */
	private final ServiceConnection serviceConnection = new LockServiceConnection(this);
	/** 最後に受け付けたHIDEコマンドの時刻 */
	private long lastHideCommandTime = 0;
	
	/**
	 * Last show intent; readIntentSettings takes settings and target package from it on every
	 * showView, including config-change rebuilds.
	 */
	private Intent startIntent;
	/** ServiceとServiceConnectionの紐付け状態 */
	ServiceState serviceState = ServiceState.NOT_BOUND;

	/* 入力するパスワードの桁数 */
	int passwordLength = 0;
	
	/** 広告View */
	private BannerAd adView;
	
	/**
	 * Reached directly from showViewAnimate when no show animation is configured; dropping the
	 * reference leaves cancelHideAnimation nothing to cancel once shown.
	 */
	final void onViewShown() {
		Log.v(tag, "called onViewShown (mViewState=" + viewState + ")");
		viewState = ViewState.SHOWN;
		showAnimation = null;
	}
	
	/** Overlay表示動作のアニメーション **/
	private Animation showAnimation;
	/** Overlay非表示動作のアニメーション */
	private Animation hideAnimation;
	
	/** フィンガープリントを実行しているかの判定 */
	boolean identifying = false;
	
	/** 指紋認証の再試行に使う */
	Handler fingerprintHandler = new Handler(new RetryCallback(this));
	/** 解除失敗回数 */
	private int failCount = 0;
	
	/**
	 * Result listener handed to fingerprint.startIdentify; startFingerprint refuses to start when
	 * it is null.
	 */
	private SpassFingerprint.IdentifyListener identifyListener = new IdentifyCallback(this);

	/**
	 * Carries no action, so onStartCommand treats it as a show request for targetPackageName.
	 */
	public static Intent createIntent(Context context, String targetPackageName) {
		Intent intent = new Intent(context, LockService.class);
		intent.putExtra(LockService.extraTargetPackage, targetPackageName);
		return intent;
	}

	/**
	 * The overlay is only removed when isMyPackage is true and the overlay has no target or
	 * targets this app itself; removal is immediate, without animation.
	 */
	public static void forceHide(Context context, boolean isMyPackage) {
		Intent intent = new Intent(context, LockService.class);
		intent.setAction(actionForceHide);
		intent.putExtra(extraIsMyPackage, isMyPackage);
		context.startService(intent);
	}

	public static void start(Context context, String targetPackageName) {
		context.startService(createIntent(context, targetPackageName));
	}

	/**
	 * The service is only started, never bound, so no binder is offered.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Only the more button registers this listener; a tap shows the menu with the ordinary
	 * forgot-password item.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnMore:
			showMoreMenu(view, false);
			break;
		}
	}

	/**
	 * Rebuilds the whole overlay while it is visible or appearing so layout and orientation follow
	 * the new configuration; showView removes the old view first.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(tag, "onConfigChange");
		if (viewState == ViewState.SHOWING || viewState == ViewState.SHOWN) {
			showView();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must exist before any show, since applyViewSettings reads a stored value from it.
		lockerPrefs = new PreferenceStore(this);
		
		// Bound to the main looper because onCreate runs on the main thread.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}

		if (lockerPrefs != null) {
			lockerPrefs = null;
		}
		if (appLockService != null) {
			appLockService = null;
		}
		if (patternView != null) {
			patternView = null;
		}
		if (passwordView != null) {
			passwordView = null;
		}
		if (passwordTextView != null) {
			passwordTextView = null;
		}
		
		Log.v(tag, "onDestroy (mServiceState=" + serviceState + ")");
		// Covers both BINDING and BOUND, since bindService was already called in either state.
		if (serviceState != ServiceState.NOT_BOUND) {
			Log.v(tag, "onDestroy unbinding");
			unbindService(serviceConnection);
			serviceState = ServiceState.NOT_BOUND;
		}

		if (fingerprint != null) {
			// 1001 is the message code startFingerprint uses for delayed retries; removing it
			// stops a retry from firing after destruction.
			if (fingerprintHandler.hasMessages(1001)) {
				fingerprintHandler.removeMessages(1001);
			}
			try {
				// Cancelling can throw when no identification is running, so that case is caught
				// and only logged.
				fingerprint.cancelIdentify();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}

			if (fingerprint != null) {
				fingerprint = null;
			}
			if (spass != null) {
				spass = null;
			}
		}
	}

	/**
	 * Back and Home only trigger on key down and go to the launcher without animation; the overlay
	 * hides only if hideOnLeave is set. Returning true consumes every key, down and up, so none
	 * reaches the app underneath.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		Log.d(tag, "onKey() = " + keyCode);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				goHome(false);
				break;
			}
		}
		return true;
	}

	/**
	 * A long press shows the same menu, but with the super forgot-password item instead of the
	 * ordinary one.
	 */
	@Override
	public boolean onLongClick(View view) {
		showMoreMenu(view, true);
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(tag, "onLowMemory()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is what a restarted service receives; nothing is shown, and
		// START_NOT_STICKY keeps the system from restarting it again.
		if (intent == null) {
			return START_NOT_STICKY;
		} else {

			// Only a warning; each branch below still runs with a null package.
			if (!intent.hasExtra(extraTargetPackage)) {
				Log.w(tag, "No packageName provided!");
			}

			// Hide request: honored when nothing is tracked or the package matches, and it must
			// not be older than the last accepted hide.
			if (actionHide.equals(intent.getAction())) {
				
				String targetPackageName = intent.getStringExtra(extraTargetPackage);
				if (targetPackage == null) {
					Log.w(tag, "mPackageName == null");
				}
				// A hide for another package is ignored, so a late hide for app A cannot remove an
				// overlay now shown for app B.
				if (targetPackage != null && !targetPackage.equals(targetPackageName)) {
					Log.w(tag, "onStartCommand HIDE: Was shown for " + targetPackage
							+ ", not hiding for" + targetPackageName);
				} else {
					Log.d(tag, "onStartCommand, HIDE: " + targetPackage + "(current:" + targetPackage + ")");
					// Example: last accepted time 5000 and an incoming 4000 means the request is
					// dropped; 5000 or more is accepted and stored. Intents without the extra skip
					// this check.
					if (intent.hasExtra(EXTRA_TIME)) {
						long timeInMillis = intent.getLongExtra(EXTRA_TIME, 0);
						if (timeInMillis < lastHideCommandTime) {
							Log.w(tag, "Buggy Ignoring unordered HIDE command at " + timeInMillis
									+ ", last command was " + lastHideCommandTime);
							return START_NOT_STICKY;
						} else {
							lastHideCommandTime = timeInMillis;
						}
					}
					// The overlay is hidden in every case except when settings exist, hideOnLeave
					// is true and the package opening is com.android.systemui.
					String appOpenningPackageName = intent.getStringExtra(extraTargetPackageOpen);
					// 通知バーをなぞった時は残す
					if (settings == null || !settings.hideOnLeave
							|| !"com.android.systemui".equals(appOpenningPackageName)) {
						goHome(true);
					}
				}

			} else if (actionForceHide.equals(intent.getAction())) {
				// Defaults to true, so a force-hide intent without the extra acts as if it came
				// from this app.
				boolean isMyPackage = intent.getBooleanExtra(extraIsMyPackage, true);
				if (isMyPackage) {
					if (targetPackage == null || targetPackage.equals(getPackageName())) {
						hideView(false);
					}
				}
			} else {
				// Show request: the intent is kept so readIntentSettings can read it inside
				// showView.
				Log.d(tag, "onStartCommand, SHOW: " + intent.getStringExtra(extraTargetPackage));
				startIntent = intent;
				targetPackage = intent.getStringExtra(extraTargetPackage);
				// A show arriving mid-hide first detaches and cancels the hide animation, so its
				// end callback cannot remove the new overlay.
				if (viewState == ViewState.HIDING) {
					Log.w(tag, "SHOW called but ViewState was HIDING, canceling HIDE");
					cancelHideAnimation();
				}
				showView();
			}

			return START_NOT_STICKY;
		} // end of if else

	} // end of onStartCommand

	/** フッターをアニメーションさせる(API 11 から利用可能の機能) */
	@SuppressLint("NewApi")
	public void shakeFooter(final Context context, final TextView footerText, final float bounceDp, 
			final int stopAfter) {
		// Each call runs one 50 ms translationX move of bounceDp (converted to pixels) and hands
		// stopAfter and bounceDp to FooterShakeListener. A call with stopAfter equal to 6 clears
		// the footer animation instead. Below Honeycomb nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (stopAfter == 6) {
				footerText.clearAnimation();
			} else {
				AnimatorSet output = new AnimatorSet();
				output.playTogether(ObjectAnimator.ofFloat(footerText, "translationX", 
						AppUtils.dpToPx(bounceDp, context)));
				output.setDuration(50);
				output.addListener(new FooterShakeListener(this, context, footerText, 
						stopAfter, bounceDp));
				output.start();
			}
		}
	} // end of shakeFooter
	
	final void showUnlockDialog() {
		// Built from the service context through UnlockDialogs.
		UnlockDialogs.createFirstDialog(LockService.this).show();
	}
	
	final void showSecondDialog() {
		UnlockDialogs.createSecondDialog(LockService.this).show();
	}
	
	/**
	 * Repeated hides are ignored while already HIDING or HIDDEN. showAnimation only decides
	 * whether the hide animation may run.
	 */
	private final void hideView(final boolean showAnimation) {
		Log.v(tag, "called hideView (mViewState=" + viewState + ")");
		if (viewState == ViewState.HIDING || viewState == ViewState.HIDDEN) {
			Log.w(tag, "called hideView not hiding (mViewState=" + viewState + ")");
			return;
		}
		// cancelHideAnimation must run while the state is still SHOWING, because in that state it
		// cancels the show animation; once the state is HIDING it would look for a hide animation
		// instead.
		if (viewState == ViewState.SHOWING) {
			cancelHideAnimation();
		}
		viewState = ViewState.HIDING;
		hideViewAnimate(showAnimation);
	}

	/** 画面解除時に解除成功ブロードキャストを送信する */
	private final void broadcastAccessSuccess() {
		// Broadcast with no extras after every successful unlock, sent before the overlay starts
		// hiding.
		Intent successIntent = new Intent("com.vnnewsolutions.intent.action.LOCKER_ACCESS_SUCCESS");
		sendBroadcast(successIntent);
	}
	
	/** パターンをチェックしてアンロックする。一致しなければ失敗を通知する */
	final void checkPattern() {
		if (patternView != null) {
			// Compares the drawn pattern string with the stored one. On a mismatch the cells show
			// as wrong, the pattern clears after 600 ms, the footer shake starts at count 0 and
			// the failure count is broadcast.
			if (patternView.getPatternString().equals(settings.pattern)) {
				unlock();
			} else {
				 patternView.setDisplayMode(PatternDisplayMode.Wrong);
				 patternView.clearPatternDelayed(600);
				 if (footerText != null) {
					 shakeFooter(getApplicationContext(), footerText, 2, 0);
				 }
				 broadcastAccessFail();
			} // end of if else
		} // end of if
	} // end of checkPattern

	/** 解除ロックビューを解除 (非表示にする) */
	 final void unlock() {
		// The toast is skipped when unlockToast is 0 or when this app is the one locked.
		if (settings.unlockToast != 0 && !targetPackage.equals(getPackageName())) {
			Toast.makeText(this, appLabel + " " + getResources().getString(R.string.service_app_lock_has_entered_unlocked_status), Toast.LENGTH_SHORT).show();
		}

		broadcastAccessSuccess();
		// Only another app's package is passed to AppLockService, and only once binding has
		// completed. A BINDING state just logs, and the overlay hides in either case.
		if (targetPackage != null && !targetPackage.equals(getPackageName())) {
			if (serviceState == ServiceState.BOUND) {
				appLockService.unlockApp(targetPackage);
			} else {
				Log.w(tag, "Not bound to lockservice (mServiceState=" + serviceState + ")");
			}
			goHome(true);
		} else {
			goHome(true);
		}
	} // end of unlock

	/** 横向きの画面方向を返す */
	@SuppressLint("InlinedApi")
	private static int getFallbackOrientation() {
		// Sensor landscape needs API 9; older devices get fixed landscape.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
	}

	/** 必要であればバックグラウンド画像をセットする */
	private final void applyBackground() {
		// Selection order: seven flat colors first, then saved image, system wallpaper, blur,
		// transparent, and finally the default drawable. Example: a background equal to
		// pref_val_bg_green gets the flat_green color and no image.
		if (backgroundImage != null) {
			final String bgBlur = getString(R.string.pref_val_bg_blur);
			final String bgBlue = getString(R.string.pref_val_bg_blue);
			final String bgDarkBlue = getString(R.string.pref_val_bg_dark_blue);
			final String bgGreen = getString(R.string.pref_val_bg_green);
			final String bgPurple = getString(R.string.pref_val_bg_purple);
			final String bgRed = getString(R.string.pref_val_bg_red);
			final String bgOrange = getString(R.string.pref_val_bg_orange);
			final String bgTurquoise = getString(R.string.pref_val_bg_turquoise);

			// Clears any earlier bitmap so a flat color set as the view background is not covered.
			backgroundImage.setImageBitmap(null);
			long t = 0;
			
			// 設定からの変更を優先する
			if (bgBlue.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
					R.color.flat_blue));
			} else if (bgDarkBlue.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
					R.color.flat_dark_blue));
			} else if (bgGreen.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
					R.color.flat_green));
			} else if (bgPurple.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
					R.color.flat_purple));
			} else if (bgRed.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
						R.color.flat_red));
			} else if (bgTurquoise.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
					R.color.flat_turquoise));
			} else if (bgOrange.equals(settings.background)) {
				backgroundImage.setBackgroundColor(getResources().getColor(
					R.color.flat_orange));
			} else if (isSavedImage()) {
				// Logs elapsed milliseconds around the slow background paths; a load failure falls
				// back to bg_password.
				t = System.currentTimeMillis();
				try {
					applyCustomBackground();
				} catch (Exception e) {
					backgroundImage.setImageResource(R.drawable.bg_password);
					e.printStackTrace();
				}
				Log.e("BGPerformance", "Custom bg performance time = " + (System.currentTimeMillis() - t));
			} else if (isWallpaper()) {
				t = System.currentTimeMillis();
				try {
					backgroundImage.setImageDrawable(AppUtils.getWallpaperDrawable(LockService.this));
					backgroundOverlay.setVisibility(View.VISIBLE);
					// backgroundAlpha is a percentage, so 40 gives an overlay alpha of 0.4.
					ViewCompat.setAlpha(backgroundOverlay, (float) settings.backgroundAlpha / 100);
				} catch (Exception ex) {
					backgroundImage.setImageResource(R.drawable.bg_password);
				}
				Log.e("BGPerformance", "Custom bg performance time = " + (System.currentTimeMillis() - t));
			} else if (bgBlur.equals(settings.background)) {
				t = System.currentTimeMillis();
				try {
					applyBlurBackground();
				} catch (Exception e) {
					backgroundImage.setImageResource(R.drawable.bg_password);
					e.printStackTrace();
				}
				Log.e("BGPerformance", "Blur performance time = " + (System.currentTimeMillis() - t));
			} else if (isTransparentImage()) {
				// No image is set here; only the overlay is shown at the configured alpha.
				backgroundOverlay.setVisibility(View.VISIBLE);
				ViewCompat.setAlpha(backgroundOverlay, (float) settings.backgroundAlpha / 100);
			} else {
				// デフォルトの場合
				t = System.currentTimeMillis();
				backgroundImage.setImageResource(R.drawable.bg_password);
				Log.e("BGPerformance", "default bg performance time = " + (System.currentTimeMillis() - t));
			}
		}
	} // end of applyBackground

	/** パスワードモードをセットアップ */
	private final boolean setupNumberPassword() {
		// Clears any earlier panel and nulls patternView, so checkPattern does nothing while the
		// number panel is active.
		lockView.removeAllViews();
		
		patternView = null;
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// The entered-digits row goes into infoLayout, above the keypad, rather than into
		// lockView.
		LinearLayout linear = (LinearLayout) inflater.inflate(R.layout.view_lock_number_textview, null);
		passwordTextView = (PasswordTextView) linear.findViewById(R.id.passwordTextView);
		infoLayout.addView(linear);

		// ロックパネルを生成
		 passwordView = (PasswordView) inflater.inflate(
				R.layout.view_lock_number, null);
	
		lockView.addView(passwordView);

		// パネル BUTTON の色、入力パターンの表示方法を設定する
		passwordView.setListener(passwordListener);
		passwordView.setOkButtonVisibility(View.VISIBLE);
		passwordView.setRandomPasswordKey(settings.randomKeys);
		passwordView.setTactileFeedbackEnabled(settings.tactileFeedback);

		// パスワードの桁数をセット、パスワードテキスト表示も設定する
		passwordLength = settings.password.length();
		// A time password expects four more digits (hour and minute), so "1234" gives a length of
		// 8, matching what checkPassword builds.
		if (settings.timePassword) {
			passwordLength += 4;
		} // end of if
		
		passwordTextView.configure(passwordLength, settings.passwordDisplay);
		// 表示にする
		passwordView.setSwitchButtons(true);
		passwordView.setButtonStyle(settings.style);
		passwordView.setVisibility(View.VISIBLE);
		
		// Records the panel now in use on the settings object.
		settings.lockType = 1;
		
		return true;

	} // end of setupNumberPassword

	/**
	 * Unlike the number panel, the pattern layout is inflated straight into lockView and found
	 * there by id. passwordView is nulled so only the pattern panel holds input.
	 */
	private final boolean setupPatternPassword() {

		lockView.removeAllViews();
		passwordView = null;

		LayoutInflater inflater = LayoutInflater.from(this);

		// ロックパネルを生成
		inflater.inflate(R.layout.view_lock_pattern, lockView, true);
		patternView = (PatternView) lockView.findViewById(R.id.patternView);

		// パターンパネルにリスナーを設定
		patternView.setOnPatternListener(patternListener);
		patternView.setTactileFeedbackEnabled(settings.tactileFeedback);
		
		patternView.setInVisibleMode(settings.invisiblePattern);
		patternView.setSize(settings.patternSize);
		patternView.setPatternStyle(settings.style);
		patternView.clearPattern();
		
		patternView.setVisibility(View.VISIBLE);
		
		settings.lockType = 2;

		return true;

	} // end of setupPatternPassword

	/**
	 * With no settings, animation turned off, or an animation id or duration of 0, the overlay is
	 * removed at once. Otherwise the hide animation starts after a 250 ms offset and
	 * HideAnimationListener is attached.
	 */
	private final void hideViewAnimate(final boolean doAnimate) {
		Log.v(tag, "called hideViewAnimate (mViewState=" + viewState + ")");
		if (settings == null) {
			onViewHidden();
		} else {
			if (!doAnimate || settings.hideAnimationId == 0 || settings.hideAnimationDuration == 0) {
				onViewHidden();
				return;
			}
			hideAnimation = AnimationUtils.loadAnimation(this, settings.hideAnimationId);
			hideAnimation.setDuration(settings.hideAnimationDuration);
			hideAnimation.setFillEnabled(true);
			hideAnimation.setDetachWallpaper(false);
			hideAnimation.setStartOffset(250);

			hideAnimation.setAnimationListener(new HideAnimationListener(this));

			rootLayout.startAnimation(hideAnimation);
		}
	}

	/**
	 * The state check makes removal happen once, so a second call cannot remove a view that is
	 * already gone. Every hide ends with stopSelf, so the next show starts again from
	 * onStartCommand.
	 */
	final void onViewHidden() {
		Log.e(tag, "onViewHidden () ");
		Log.v(tag, "called onViewHidden (mViewState=" + viewState + ")");
		if (viewState != ViewState.HIDDEN) {
			viewState = ViewState.HIDDEN;
			windowManager.removeView(overlayView);
		}


		hideAnimation = null;
		
		if (adView != null) {
			adView.pause();
		}
		
		stopSelf();
	}
	
	/**
	 * Builds a fresh view tree for every show. The theme is set before inflating so the layout's
	 * theme attributes resolve. The root is made focusable so Back and Home reach onKey.
	 */
	private View inflateRootView() {
		Log.v(tag, "called inflateRootView (mViewState=" + viewState + ")");
		/*Viewのインフレート*/
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);
		setTheme(R.style.LockActivityTheme);
		View newRootView = inflater.inflate(R.layout.layout_alias_locker, null);

		rootLayout = (RelativeLayout) newRootView.findViewById(R.id.lock_root_view);
		containerLayout = (RelativeLayout) newRootView.findViewById(R.id.lock_container);
		backgroundImage = (ImageView) newRootView.findViewById(R.id.lock_iv_background);
		backgroundOverlay = (ImageView) newRootView.findViewById(R.id.lock_iv_background_overlay);
		// Hidden by default; only the image, wallpaper and transparent backgrounds make it
		// visible.
		backgroundOverlay.setVisibility(View.GONE);
		
		newRootView.setOnKeyListener(this);
		newRootView.setFocusable(true);
		newRootView.setFocusableInTouchMode(true);

		infoLayout = (LinearLayout) newRootView.findViewById(R.id.lock_info_linear);

		titleText = (TextView) newRootView.findViewById(R.id.lock_tv_title);
		footerText = (TextView) newRootView.findViewById(R.id.lock_tv_footer);
		appIcon = (ImageView) newRootView.findViewById(R.id.lock_iv_app_icon);

		lockView = (ViewGroup) newRootView.findViewById(R.id.lock_lockview);
		
		moreButton = (ImageButton) newRootView.findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		moreButton.setOnLongClickListener(this);
		
		// New input listeners are created per inflation and bound to this service.
		passwordListener = new PasswordInputListener(this);
		patternListener = new PatternInputListener(this);
		
		return newRootView;
	} // end of inflateRootView
	
	/**
	 * Must run after overlayView has been added, because the ad container is looked up in it. The
	 * status bar height becomes the content's top margin so the panel clears the bar.
	 */
	private void applyViewSettings() {
		
		long timeStorage = lockerPrefs.getLong("time_show_locker");
		
		RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(containerLayout.getLayoutParams());
		lpContainer.topMargin = AppUtils.getStatusBarHeight(this);
		containerLayout.setLayoutParams(lpContainer);

		// Ads load only when enabled and the stored "time_show_locker" value is at least 40; any
		// earlier banner is destroyed first.
		if (settings.showAds && timeStorage >= 40) {
			if (adView != null) {
				adView.destroy();
			}
			RelativeLayout container = (RelativeLayout) overlayView.findViewById(R.id.lock_ad_container);	
			adView = new BannerAd(LockService.this, container);
			adView.loadAd();
		}
		
		// Only lock types 1 and 2 build a panel; any other value leaves lockView empty.
		switch (settings.lockType) {
		case 1:
			setupNumberPassword();
			break;
		case 2:
			setupPatternPassword();
			break;
		}
		
		appIcon.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
				
		ApplicationInfo applicationInfo = AppUtils.getAppInfo(targetPackage, this);
		// When the package has no ApplicationInfo, only the icon is hidden; title, footer and
		// appLabel keep their earlier values.
		if (applicationInfo == null) {
			//null 例外対策
			appIcon.setVisibility(View.GONE);
		} else {
			appLabel = applicationInfo.loadLabel(getPackageManager()).toString();
			Drawable icon = applicationInfo.loadIcon(getPackageManager());
			AppUtils.setViewBackground(appIcon, icon);
			
			if (settings.showAppName) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(appLabel);
			} else {
				titleText.setVisibility(View.GONE);
			}
			
			// A message such as "Unlock %s" becomes "Unlock Maps" for an app labeled Maps.
			if (settings.message == null || settings.message.length() == 0) {
				footerText.setVisibility(View.GONE);
			} else {
				footerText.setVisibility(View.VISIBLE);
				footerText.setText(settings.message.replace("%s", appLabel));
			}
		} // end of if else

		// A background failure returns early, which also skips fingerprint setup.
		try {
			applyBackground();
		} catch (OutOfMemoryError e) {
			Log.w(tag, "OutOfMemoryError setting background");
			return;
		} catch (Exception e) {
			Log.w(tag, "Exception");
			return;
		}
			
		if (settings.fingerprintEnabled) {
			initFingerprint();
		}
	}
	
	/**
	 * Plain string match against the stored background value.
	 */
	private final boolean isSavedImage() {
		return settings.background.equals("saved_image");
	} // end of isSavedImage
	
	private final boolean isWallpaper() {
		return settings.background.equals("system_wallpaper");
	} // end of isWallpaper
	
	private final boolean isTransparentImage() {
		return settings.background.equals("transparent_image");
	} // end of isTransparentImage
	
	/**
	 * The identifying flag stops a second identification from starting while one runs. An
	 * invalid-state error shows the max-try toast. An IllegalStateException cancels, then queues a
	 * single retry message 1001 after 1000 ms, replacing any pending one.
	 */
	final void startFingerprint() {

		if (identifying || fingerprint == null || identifyListener == null) {
			return;
		}
		
		try {
			identifying = true;
			fingerprint.startIdentify(identifyListener);
		} catch (SpassInvalidStateException e) {
			e.printStackTrace();
			Toast.makeText(LockService.this, R.string.finger_print_message_max_try_time, Toast.LENGTH_LONG).show();
		} catch (IllegalStateException e) {
			try {
				fingerprint.cancelIdentify();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}
			if (fingerprintHandler.hasMessages(1001)) {
				fingerprintHandler.removeMessages(1001);
			}
			Message msg = fingerprintHandler.obtainMessage();
			msg.what = 1001;
			fingerprintHandler.sendMessageDelayed(msg, 1000);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** ぼかし背景を適用する */
	private final boolean applyBlurBackground() {
		// The overlay is hidden for the blur mode, and UnblurRunnable is posted to the image
		// view's queue so it runs later on the main thread.
		backgroundOverlay.setVisibility(View.GONE);
		backgroundImage.post(new UnblurRunnable(LockService.this));
		return true;
	}
	
	private final boolean applyCustomBackground() {
		// Starts BlurBackgroundTask and, without waiting, shows the saved image at one eighth of
		// the screen size.
		AppUtils.executeTask(new BlurBackgroundTask(LockService.this), (Void[])null);
		return applySavedImage(8);
	}
	
	private final boolean applySavedImage(int size) {
		// Returns true only when the background is the saved image and the file decoded to a
		// bitmap.
		boolean isCustomBgSet = false;
		if (settings.background != null && settings.background.equals("saved_image")) {
			Bitmap backgroundBitmap = loadScaledBackground(size);
			if (backgroundBitmap != null) {
				backgroundImage.setImageBitmap(backgroundBitmap);
				backgroundOverlay.setVisibility(View.VISIBLE);
				ViewCompat.setAlpha(backgroundOverlay, (float) settings.backgroundAlpha / 100);
				
				isCustomBgSet = true;
			}
		}
		return isCustomBgSet;
	}
	
	/** 指定の倍率で縮小したものを返す */
	private final Bitmap loadScaledBackground(int size) {
		
		// Reads the image stored as "background" in the app's files directory. The target size is
		// the display size divided by size with integer division, e.g. 1080x1920 divided by 8
		// gives 135x240.
		final File file = new File(getFilesDir(), "background");
		Point outSize = AppUtils.getDisplaySize(windowManager.getDefaultDisplay());
		outSize.x = outSize.x / size;
		outSize.y/= size;
		
	    return BitmapUtils.decodeFile(file, outSize);
	} // end of loadScaledBackground
	
	/**
	 * failCount only grows for the life of this service instance, so the first failure sends 1 and
	 * the second sends 2.
	 */
	final void broadcastAccessFail() {
		Intent intent = new Intent("com.vnnewsolutions.intent.action.LOCKER_ACCESS_FAIL");
		intent.putExtra("app_name", appLabel);
		failCount++;
		intent.putExtra("incorrect_times", failCount);
		sendBroadcast(intent);
	}
	
	private void goHome(boolean goDirectly) {
		// false launches the home screen as a new task and hides only when hideOnLeave is set;
		// true just hides with animation.
		if (!goDirectly) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Log.e(tag, "ACTION_MAIN ");
			if (settings != null) {
				if (settings.hideOnLeave) {
					hideView(true);
				}
			}
		} else {
			hideView(true);
		}
	}
	
	/**
	 * インテントを変数に格納する。インテントが無い場合、falseを返す。
	 */
	private final boolean readIntentSettings() {
		
		// Without a start intent, settings and targetPackage stay as they are; showView does not
		// check this result.
		if (startIntent == null) {
			return false;
		}

		// Settings passed as a serialized extra take priority over settings built from this
		// context.
		if (startIntent.hasExtra(extraOptions)) {
			settings = (LockSettings) startIntent.getSerializableExtra(extraOptions);
		} else {
			settings = new LockSettings(LockService.this);
		}
		
		targetPackage = startIntent.getStringExtra(extraTargetPackage);
		
		// Binds to AppLockService only for other apps and only when not bound yet. Flags 0 omits
		// BIND_AUTO_CREATE, so the connection only succeeds if that service is already running.
		if (!getPackageName().equals(targetPackage)) {
			Intent newIntent = new Intent(this, AppLockService.class);
			if (serviceState == ServiceState.NOT_BOUND) {
				Log.v(tag, "Binding service (mServiceState=" + serviceState + ")");
				serviceState = ServiceState.BINDING;
				bindService(newIntent, serviceConnection, 0);
			} else {
				Log.v(tag, "Not binding service in afterInflate (mServiceState=" + serviceState + ")");
			}
		}

		// Full-screen phone-type overlay: touches outside still reach windows behind it, it lays
		// out over the whole screen and it is translucent.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.TYPE_PHONE, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
		layoutParams.screenOrientation = getOrientation();
		
		return true;
		
	} // end of readIntentSettings
	
	/**
	 * Any unrecognized value, including null, leaves the orientation unspecified.
	 */
	private int getOrientation() {
		final String orientPortrait = getString(R.string.pref_val_orientation_portrait);
		final String orientAuto = getString(R.string.pref_val_orientation_auto_rotate);
		final String orientLandscape = getString(R.string.pref_val_orientation_landscape);
		
		int mode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		
		if (orientPortrait.equals(settings.orientation))
			mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else if (orientLandscape.equals(settings.orientation))
			mode = getFallbackOrientation();
		else if (orientAuto.equals(settings.orientation))
			mode = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		
		return mode;
	} // end of getOrientation
	
	/**
	 * The Spass instance is reused across shows. If initialization throws, fingerprint setup stops
	 * quietly. Identification only starts when the device feature is enabled and a finger is
	 * registered.
	 */
	private void initFingerprint() {
		if (spass == null) {
			spass = new Spass();
		}
		try {
			spass.initialize(LockService.this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
			fingerprint = new SpassFingerprint(LockService.this);
			if (fingerprint.hasRegisteredFinger()) {
				startFingerprint();
			}
		}
	}
	
	/**
	 * Called for every show and on configuration changes while visible. The order matters:
	 * settings and layoutParams, then a new view, then adding it, then configuring and animating.
	 */
	private void showView() {
		Log.v(tag, "called showView (mViewState=" + viewState + ")");
		
		if (viewState == ViewState.SHOWING || viewState == ViewState.HIDING) {
			cancelHideAnimation();
		}
		
		// Removes the overlay that is still attached so the window manager never holds two.
		if (viewState != ViewState.HIDDEN) {
			Log.w(tag, "called showView but was not hidden");
			windowManager.removeView(overlayView);
		}
		
		readIntentSettings();
		
		overlayView = inflateRootView();
		
		// The view is added before applyViewSettings, which looks up the ad container inside
		// overlayView.
		windowManager.addView(overlayView, layoutParams);
		
		applyViewSettings();
		
		viewState = ViewState.SHOWING;
		showViewAnimate();
	} // end of showView
	
	private void showViewAnimate() {
		/* 画面が開く処理 */
		Log.v(tag, "called showViewAnimate (mViewState=" + viewState + ")");
		// An id or duration of 0 skips the animation and marks the view shown at once; otherwise
		// ShowAnimationListener is attached.
		if (settings.showAnimationId == 0 || settings.showAnimationDuration == 0) {
			// アニメーションが設定されていなければ直接的にonViewShownを呼ぶ
			onViewShown();
		} else {
			// アニメーションが設定されているときはアニメーションを掛けながら起動させる
			showAnimation = AnimationUtils.loadAnimation(this, settings.showAnimationId);
			showAnimation.setAnimationListener(new ShowAnimationListener(this));
			showAnimation.setDuration(settings.showAnimationDuration);
			showAnimation.setFillEnabled(true);
			
			rootLayout.startAnimation(showAnimation);
		}
	} // end of showViewAnimate

	/**
	 * Cancels the animation that matches the current state. The listener is detached before cancel
	 * so it cannot react to the cancellation.
	 */
	private final void cancelHideAnimation() {
		Log.v(tag, "called hideViewCancel (mViewState=" + viewState + ")");
		if (viewState == ViewState.HIDING) {
			if (hideAnimation != null) {
				hideAnimation.setAnimationListener(null);
				hideAnimation.cancel();
				hideAnimation = null;
			}
		} else if (viewState == ViewState.SHOWING) {
			if (showAnimation != null) {
				showAnimation.setAnimationListener(null);
				showAnimation.cancel();
				showAnimation = null;
			}
		}
	}
	
	/** メニューをポップアップする。長押しの場合は別の解除項目を表示する */
	private final void showMoreMenu(View view, boolean showImmediately) {
		
		// The popup needs a themed context, because the service itself carries no popup theme.
		ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.MyPopupMenu);
		PopupMenu popupMenu = new PopupMenu(themedContext, view);
		// The anchor is marked selected while the menu is open, and MenuDismissListener receives
		// the same view.
		view.setSelected(true);
		popupMenu.getMenuInflater().inflate(R.menu.menu_lock_view_more, popupMenu.getMenu());
		
		MenuItem forgotPinCode = popupMenu.getMenu().findItem(R.id.action_forgot_password);
		MenuItem superForgotPinCode = popupMenu.getMenu().findItem(R.id.action_super_forgot_password);
		// A tap shows only the ordinary forgot-password item; a long press shows only the super
		// item.
		if (!showImmediately) {
			forgotPinCode.setVisible(true);
			superForgotPinCode.setVisible(false);
		} else {
			forgotPinCode.setVisible(false);
			superForgotPinCode.setVisible(true);
		}

		popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
		
		popupMenu.setOnDismissListener(new MenuDismissListener(this, view));

		popupMenu.show();
	}
	
	/** パスワード（時刻付きの場合は現在の時分を付加したもの）をチェックし、一致すればアンロックする。 */
	final void checkPassword(final boolean isInput) {

		// A wrong entry does nothing here; only a match unlocks. With a time password the required
		// text is the password followed by two-digit hour and minute. Example: "1234" at 09:05 on
		// a 24-hour device requires "12340905". In 12-hour format Calendar.HOUR runs 0 to 11, so
		// 12:30 PM adds "0030".
		String reqPassword = settings.password;
		
		String inputPassword = passwordTextView.getText();
		
		if (!settings.timePassword) {		
			if (inputPassword.equals(reqPassword)) {
				unlock();
			}

		} else if (settings.timePassword) {
			Calendar cal = Calendar.getInstance();
			int currentHour = 0;
			if (DateFormat.is24HourFormat(this)) {
				currentHour = cal.get(Calendar.HOUR_OF_DAY);
			} else {
				currentHour = cal.get(Calendar.HOUR);
			} // end of if else

			int currentMinute = cal.get(Calendar.MINUTE);

			if ((reqPassword + AppUtils.padTwoDigits(currentHour) + AppUtils.padTwoDigits(currentMinute)).equals(inputPassword)) {
				unlock();
			}

		}

	} // end of checkPassword

}
