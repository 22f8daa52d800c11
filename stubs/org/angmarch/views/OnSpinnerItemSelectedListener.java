/*
 * Stand-in for org.angmarch.views.OnSpinnerItemSelectedListener of NiceSpinner (not served by the
 * registry): called when the user picks an item of the NiceSpinner's list.
 */
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
