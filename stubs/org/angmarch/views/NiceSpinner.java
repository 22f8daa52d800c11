/*
 * Stand-in for org.angmarch.views.NiceSpinner (NiceSpinner library): a text view that shows the
 * selected item of a list and drops the list down when tapped. A pick selects the item and calls
 * the OnSpinnerItemSelectedListener; setSelectedIndex only changes what is shown. Only the members
 * the app calls.
 */
package org.angmarch.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<Object> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private OnSpinnerItemSelectedListener mListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public <T> void attachDataSource(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        mSelectedIndex = position;
        setText(mItems.isEmpty() ? "" : String.valueOf(mItems.get(position)));
    }

    public Object getItemAtPosition(int position) {
        return mItems.get(position);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mListener = listener;
    }

    private void showDropDown() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
                if (mListener != null) {
                    mListener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        popup.show();
    }
}
