/*
 * Builds a horizontal layout in code and uses it as the view of a short toast. The layout holds
 * the icon, then the white text, on a translucent black background with 12 dp padding.
 */
package com.bellavan.medic.familycare.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast showing an icon beside the text.
 */
public class ToastUtil {

    public static void showImageToas(Context context, String text, int imageRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 0xCC is 204 of 255, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        // Converts dp to pixels: at density 2.0, 12 dp gives 24 pixels; the int cast drops any
        // fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageRes);
        layout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        // makeText still receives the text, but setView replaces its default view with the built
        // layout.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
