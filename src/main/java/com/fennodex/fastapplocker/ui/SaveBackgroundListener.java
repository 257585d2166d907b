/*
 * Commits the choice made in the opacity dialog. With an image uri, it copies the picked image
 * into the private file "background", re-decodes it within a capped size, rotates it by the file's
 * rotation and writes it back, then marks the background as a saved image. Without a uri, mode 2
 * or mode 4 selects the system wallpaper or a transparent background. Every path then stores the
 * opacity, commits the settings and closes the screen through discardBackground.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.BitmapUtils;
import com.vnnewsolutions.applocklite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class SaveBackgroundListener implements View.OnClickListener {
    final BackgroundOpacityFragment fragment;

    SaveBackgroundListener(BackgroundOpacityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The toast is shown before any work, so it also appears when the copy fails.
        Toast.makeText(fragment.context, R.string.background_changed,
                Toast.LENGTH_SHORT).show();

        if (fragment.imageUri != null) {
            try {
                InputStream inputStream = fragment.context.getContentResolver().
                        openInputStream(fragment.imageUri);

                // MODE_PRIVATE replaces any earlier file of the same name.
                FileOutputStream outputStream = fragment.context
                        .openFileOutput("background", Context.MODE_PRIVATE);
                Log.d("Background", "Copying " + inputStream);

                AppUtils.copyStream(inputStream, outputStream);

                Point getImagePointSize = BitmapUtils
                        .getScreenSize(fragment.context);
                // Both sides become half the display's longer side, capped at 720. A 1080x1920
                // screen gives 960, so the bound is 720x720; a 480x800 screen gives 400x400.
                getImagePointSize.x = getImagePointSize.y = Math
                        .min(Math.max(getImagePointSize.x,
                                        getImagePointSize.y) / 2,
                                720);

                File sourceFile = new File(fragment.context.getFilesDir(),
                        "background");
                // Get bitmap image from source file and convert it to Bitmap;
                Bitmap sourceBitmap = BitmapUtils
                        .decodeFile(sourceFile,
                                getImagePointSize);

                // If decodeFile returns null, this line throws, and the catch below handles it.
                Log.d("BitmapUtil", "Saving image size: "
                        + sourceBitmap.getWidth() + "x"
                        +  sourceBitmap.getHeight());
                Bitmap compressedBitmap = BitmapUtils.rotateBitmap(
                        sourceBitmap,
                        BitmapUtils.getRotation(sourceFile));
                // Write the processed bitmap back to the source file
                BitmapUtils.saveBitmap(compressedBitmap, sourceFile);
                fragment.settings.putString(
                        R.string.pref_key_background, "saved_image");
            } catch (Exception e) {
                // Failures are only logged, and the background stays as it was.
                Log.w("Background", "IOException:", e);
            }
        } else if (fragment.mode == 2) {
            fragment.settings.putString(
                    R.string.pref_key_background, "system_wallpaper");
        } else if (fragment.mode == 4) {
            fragment.settings.putString(
                    R.string.pref_key_background, "transparent_image");
        }
        // The opacity is stored on every path, including after a failed copy and when the mode
        // matches no branch.
        fragment.settings.putString(
                R.string.pref_key_background_black_alpha, String.valueOf(fragment.opacity));
        fragment.settings.commit();
        // Runs last, so the settings are committed before the activity finishes.
        fragment.discardBackground();
    }
}
