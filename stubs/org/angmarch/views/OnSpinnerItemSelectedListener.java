/*
 * Stand-in for org.angmarch.views.OnSpinnerItemSelectedListener (NiceSpinner library): called
 * when the user picks an item of the drop-down list.
 */
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
