package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services exception of the same name (Play services are not served
 * at this API level). The stand-in maps always work, so nothing throws it.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;
}
