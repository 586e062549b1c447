/*
 * Single-method callback interface; onLogEvent takes no arguments and returns nothing.
 */
package com.learning.interfaces;

public interface AnalyticsCallBack {
    void onLogEvent();
}
