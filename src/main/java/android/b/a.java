package android.b;

import android.view.View;

/**
 * View alpha helper.
 */
public class a {

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
