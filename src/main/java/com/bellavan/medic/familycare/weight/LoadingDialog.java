/*
 * A non-cancelable DialogFragment whose only content is a bare ProgressBar on a transparent
 * window. show and dismiss are guarded so repeated or late calls do nothing instead of throwing.
 */
package com.bellavan.medic.familycare.weight;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a web call runs. Screens call dismiss() on every reply, also
 * when they never showed it, and calls and replies may come after the screen saved its state.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close it; only dismiss does.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the dialog window's default background, so only the spinner shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return new ProgressBar(getContext());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // isAdded stops the same instance being shown twice. isStateSaved skips showing after the
        // state was saved, where committing the fragment transaction would throw
        // IllegalStateException.
        if (!isAdded() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // getFragmentManager is null when the dialog was never shown or is already gone, so the
        // call then does nothing. dismissAllowingStateLoss does not throw after the state was
        // saved.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
