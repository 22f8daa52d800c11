/*
 * Passes construction through to LinearLayoutManager and wraps only the layout pass. An
 * IndexOutOfBoundsException thrown there is logged, and that pass is skipped.
 */
package com.bellavan.medic.familycare.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives the lists being cleared and refilled behind the adapter's
 * back ("Inconsistency detected") instead of crashing.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception is swallowed, the children stay as they were until the next
            // layout pass runs.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayoutManager", e.getMessage());
        }
    }
}
