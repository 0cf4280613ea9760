package com.melrara.driver.sendbird.activity;

import base.BaseActivity2;

/**
 * Common base of the data call screens. State is where a call stands; CallService.callInfo keeps
 * the state of the current call so the splash screen can return to the right screen.
 */
public abstract class CallActivity extends BaseActivity2 {

    public enum State {
        STATE_ACCEPTING,
        STATE_OUTGOING,
        STATE_CONNECTED,
        STATE_ENDING,
        STATE_ENDED
    }
}
