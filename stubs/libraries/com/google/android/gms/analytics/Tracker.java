/*
 * Stand-in for the analytics service's Tracker (play-services-analytics), which no registry here
 * serves. It is a plain placeholder that lets the app's code run: MyApplication hands one out and
 * the screens keep it, and nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

/**
 * This stub has an empty body, unlike the library's Tracker, which has methods such as send and
 * setScreenName.
 */
public class Tracker {
}
