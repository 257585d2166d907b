/*
 * Shows a full-screen dialog that previews a background under an overlay whose opacity the user
 * picks with a seek bar. newInstance records an image uri and a mode, and onCreate reloads both
 * from the arguments. onCreateView then wires the seek bar to OpacityChangeListener and the two
 * buttons to the cancel and save listeners, and fills the preview. With a uri, a downscaled
 * preview is decoded at once and PreviewLoadTask later swaps in a full-size one; with mode 2 the
 * wallpaper is shown. The listeners read and write this fragment's package-visible fields, so
 * those fields are their shared state.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppSettings;
import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.BitmapUtils;
import com.vnnewsolutions.applocklite.R;

import java.io.File;

public class BackgroundOpacityFragment extends DialogFragment {
    ImageView previewView;
    Context context;
    AppSettings settings;
    private WindowManager windowManager;
    Uri imageUri;
    /**
     * The start value of 50 pairs with the 0.5 alpha the overlay gets in onCreateView.
     * OpacityChangeListener overwrites it on every seek bar change.
     */
    int opacity = 50;
    private SeekBar opacitySeekBar;
    TextView opacityText;
    ImageView overlayView;
    private Button cancelButton;
    private Button okButton;
    int mode;
    /**
     * Created as a field initializer, so it exists before onCreateView attaches it.
     */
    SeekBar.OnSeekBarChangeListener progressListener = new OpacityChangeListener(this);
    Handler handler;

    /**
     * Use this instead of the constructor. The uri and mode are kept in the arguments bundle too,
     * so a recreated fragment has them, and onCreate falls back to the activity when context is
     * null.
     */
    public static BackgroundOpacityFragment newInstance(Context context, Uri uri, int mode) {
        BackgroundOpacityFragment fragment = new BackgroundOpacityFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        fragment.context = context;
        fragment.imageUri = uri;
        fragment.mode = mode;
        return fragment;
    }

    final void discardBackground() {
        // Both cancel and save end here: the file named "background2" is removed if present, and
        // then the host activity is finished, closing the whole screen.
        File backgroundFile = new File(context.getFilesDir(), "background2");
        if (backgroundFile.exists()) {
            backgroundFile.delete();
        }
        getActivity().finish();
    }

    private boolean showPreview(int scale) {
        Bitmap backgroundBitmap = loadScaledBitmap(scale);
        boolean result;
        // A null decode returns false and leaves the preview as it was.
        if (backgroundBitmap == null) {
            result = false;
        } else {
            previewView.setImageBitmap(backgroundBitmap);
            result = true;
        }
        return result;
    }

    final Bitmap loadScaledBitmap(int scale) {
        File backgroundFile = new File(context.getFilesDir(), "background2");
        Display display = windowManager.getDefaultDisplay();
        Point displaySize = AppUtils.getDisplaySize(display);
        // Integer division shrinks the bound passed to decodeFile. With scale 8, a 1080x1920
        // display gives 135x240.
        displaySize.x = displaySize.x / scale;
        displaySize.y = displaySize.y / scale;
        return BitmapUtils.decodeFile(backgroundFile, displaySize);
    }

    private boolean applyCustomImage() {
        // The full-size load starts first on a background task. The 1/8-scale preview is then
        // decoded on the calling thread, so something shows immediately and is replaced later.
        AppUtils.executeTask(new PreviewLoadTask(this), (Void[]) null);
        return showPreview(8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A context set by newInstance is lost when the fragment is recreated, so the host
        // activity is used instead.
        if (context == null) context = getActivity();
        imageUri = getArguments().getParcelable("uri");
        mode = getArguments().getInt("mode");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_black_alpha, null);

        // Both fields must exist before applyCustomImage runs: loadScaledBitmap uses
        // windowManager, and the load task posts its result through handler.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        settings = new AppSettings(context);
        handler = new Handler();

        opacitySeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        opacitySeekBar.setOnSeekBarChangeListener(progressListener);
        opacityText = (TextView) view.findViewById(R.id.opacity_value);

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        okButton = (Button) view.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new SaveBackgroundListener(this));

        previewView = (ImageView) view.findViewById(R.id.bitmapView);
        // A uri takes precedence over the mode, so a picked image is previewed whatever mode was
        // passed.
        if (imageUri != null) {
            applyCustomImage();
        } else if (mode == 2) {
            previewView.setImageDrawable(AppUtils.getWallpaperDrawable(context));
        } else if (mode == 4) {
        }
        overlayView = (ImageView) view.findViewById(R.id.overlayView);
        // Half alpha matches the default opacity of 50 until the seek bar reports a change.
        ViewCompat.setAlpha(overlayView, 0.5F);
        return view;
    }

}
