/*
 * Loads, turns and saves bitmaps. decodeFile reads only the image bounds first and picks a sample
 * size so the decoded bitmap stays no smaller than the target, which getScreenSize can supply.
 * getRotation reads how far the EXIF data says to turn the image, rotateBitmap applies that turn,
 * and saveBitmap writes the result as JPEG.
 */
package com.fennodex.fastapplocker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * the given size. Null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(File file, Point size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Example, a 4000x3000 file and a 1000x700 target: halves of 2000x1500 fit, so 2; quarters
        // of 1000x750 still fit, so 4; eighths of 500x375 do not, so about 1000x750 is decoded.
        while (options.outWidth / (sample * 2) >= size.x && options.outHeight / (sample * 2) >= size.y) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return AppUtils.getDisplaySize(windowManager.getDefaultDisplay());
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the resampled pixels; at 90 or 270 degrees width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The clockwise rotation that the file's EXIF orientation asks for. */
    public static int getRotation(File file) throws IOException {
        switch (new ExifInterface(file.getPath()).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
            return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
        default:
            // A missing tag reads as normal; mirrored orientations also land here and give 0.
            return 0;
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 of 100; JPEG keeps no alpha channel. The finally closes the file even if
            // compression throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
