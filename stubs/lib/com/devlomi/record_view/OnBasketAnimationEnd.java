/*
 * Stand-in for the RecordView library (com.devlomi.record_view), which no package registry serves
 * (see RecordView). Heard once a cancelled recording has been cleared away.
 */
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {

    void onAnimationEnd();
}
