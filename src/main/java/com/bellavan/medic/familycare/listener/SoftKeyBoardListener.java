/*
 * Hooks a global layout listener onto the activity's decor view and compares each visible-frame
 * height with the last height it settled on. The first layout only records a baseline. After that,
 * a large change calls keyBoardShow or keyBoardHide with the size of the change and moves the
 * baseline to the new height. Smaller changes are ignored and leave the baseline as it was.
 * setListener is the only way to create one.
 */
package com.bellavan.medic.familycare.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides: the window's visible height shrinking by more than
 * 200 px means shown, growing by more than 200 px means hidden; the change is passed on.
 */
public class SoftKeyBoardListener {
    private final View rootView;
    /**
     * Zero means no layout has been seen yet. For example, a baseline of 1800 and a new height of
     * 1000 differ by 800, so keyBoardShow(800) is called and the baseline becomes 1000; a later
     * 1800 then calls keyBoardHide(800).
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    // The listener is assigned only after the constructor has registered, so it
                    // can be null during an early layout pass.
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance isn't returned; it stays reachable only through the layout listener it
        // registered, so every call adds one more listener.
        new SoftKeyBoardListener(activity).onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
