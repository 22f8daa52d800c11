/*
 * Declares one no-argument callback, onCancelProgress, for implementers to react when progress is
 * cancelled.
 */
package com.bellavan.medic.familycare.listener;

public interface ProgressCancelListener {
    void onCancelProgress();
}
