package com.bellavan.medic.familycare;

/**
 * Permission name constants, each prefixed with this app's package so the names stay unique to it.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.bellavan.medic.familycare.permission.JPUSH_MESSAGE";

    /** Allows an application to receive push messages from cloud. */
    public static final String MIPUSH_RECEIVE="com.bellavan.medic.familycare.permission.MIPUSH_RECEIVE";

    public static final String RECEIVE_MSG="com.bellavan.medic.familycare.permission.RECEIVE_MSG";
  }
}
