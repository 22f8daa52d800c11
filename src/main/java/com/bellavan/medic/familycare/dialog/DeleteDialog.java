/*
 * Shows a dialog fragment whose content is the dialog_permisson layout over a transparent window,
 * binding its views with ButterKnife before listeners are set.
 */
package com.bellavan.medic.familycare.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;

public class DeleteDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing the window background leaves only the inflated layout's own shape visible;
        // getDialog() is usable here because a DialogFragment builds its dialog before
        // onCreateView runs.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_permisson,container,false);
        ButterKnife.bind(this,view);
        setListener();

        return view;
    }


    private void setListener() {

    }


}
