package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit: the app only hands a new instance to Fabric.with. No crash
 * reporting happens here.
 */
public class Crashlytics {
}
