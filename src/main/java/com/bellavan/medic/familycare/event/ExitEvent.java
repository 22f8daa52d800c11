/*
 * Carries no data, so only its type identifies this event.
 */
package com.bellavan.medic.familycare.event;

public class ExitEvent {
}
