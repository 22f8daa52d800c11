/*
 * Creates the popup unfocusable (the false argument) and untouchable, so it only displays. Content
 * and size come from the caller.
 */
package com.bellavan.medic.familycare.weight;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The "recording" hint shown while the talk button is held. It takes neither focus nor touches, so the
 * finger's release still reaches the button and ends the recording.
 */
public class RecordPopupWindow extends PopupWindow {

    public RecordPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
        setTouchable(false);
    }
}
