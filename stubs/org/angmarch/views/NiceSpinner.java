/*
 * Stand-in for org.angmarch.views.NiceSpinner (NiceSpinner, not served by the registry), written from
 * the app's calls: a text view showing the selected item of the list attached; a tap opens the list in
 * a dialog, and picking an item shows it and tells the OnSpinnerItemSelectedListener. setSelectedIndex
 * changes the item shown without telling the listener.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /** Shows these items (the first one selected). */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        setSelectedIndex(0);
    }

    /**
     * An out-of-range index on a non-empty list is ignored here and keeps the current item,
     * whereas NiceSpinner's setSelectedIndex throws IllegalArgumentException.
     */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(String.valueOf(items.get(position)));
        } else if (items.isEmpty()) {
            selectedIndex = 0;
            setText("");
        }
    }

    public Object getItemAtPosition(int position) {
        return items.get(position);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        onSpinnerItemSelectedListener = listener;
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // The list opens as a dialog with every item and the current one checked; NiceSpinner
        // opens a dropdown popup under the view that leaves out the selected item.
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView list = ((AlertDialog) dialog).getListView();
                        View row = list.getChildAt(which - list.getFirstVisiblePosition());
                        dialog.dismiss();
                        setSelectedIndex(which);
                        if (onSpinnerItemSelectedListener != null) {
                            onSpinnerItemSelectedListener.onItemSelected(NiceSpinner.this, row, which, which);
                        }
                    }
                })
                .show();
    }
}
