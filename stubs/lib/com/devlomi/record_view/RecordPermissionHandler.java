/*
 * Stand-in for the RecordView library (com.devlomi.record_view), which no package registry serves
 * (see RecordView). Asked before each recording; false stops it from starting.
 */
package com.devlomi.record_view;

public interface RecordPermissionHandler {

    boolean isPermissionGranted();
}
