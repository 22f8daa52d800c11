/*
 * Stand-in for com.jaeger.library.StatusBarUtil (StatusBarUtil, not served by the registry), written
 * from the app's calls: setColor paints the window's status bar.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Paints the status bar in color, darkened by statusBarAlpha (0: the colour itself, 255: black).
     */
    public static void setColor(Activity activity, @ColorInt int color, int statusBarAlpha) {
        // Below Lollipop this stub paints nothing. On KitKat the library makes the status bar
        // translucent and draws a view of the colour under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        float keep = 1 - statusBarAlpha / 255f;
        int shown = Color.argb(255,
                (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shown);
    }
}
