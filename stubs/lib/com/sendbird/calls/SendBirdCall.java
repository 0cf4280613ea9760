/*
 * Stand-in for the Sendbird Calls SDK (com.sendbird.calls), which no package registry serves.
 * Plain: no calls are placed from here and nothing is sent anywhere. A call push handed to
 * handleFirebaseMessageData (its "sendbird_call" value, here {"call_id", "caller_id",
 * "callee_id"}) makes a ringing call, which counts as ongoing until it ends. Only the members the
 * app calls, and getCall/end to end a call.
 */
package com.sendbird.calls;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SendBirdCall {

    private static final Map<String, DirectCall> calls = new LinkedHashMap<>();

    private SendBirdCall() {
    }

    /** Calls in progress on this device (ringing or connected). */
    public static synchronized int getOngoingCallCount() {
        return calls.size();
    }

    /** The ongoing call with this id, or null. */
    public static synchronized DirectCall getCall(String callId) {
        return calls.get(callId);
    }

    /**
     * Takes the data of a push; a call push starts a ringing call. Returns whether it was one.
     */
    public static synchronized boolean handleFirebaseMessageData(Map<String, String> data) {
        if (data == null || !data.containsKey("sendbird_call")) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(data.get("sendbird_call"));
            String callId = call.getString("call_id");
            calls.put(callId, new RingingCall(callId, call.optString("caller_id"), call.optString("callee_id")));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static synchronized void ended(DirectCall call) {
        calls.values().remove(call);
    }

    private static final class RingingCall extends DirectCall {
        private final String callId;
        private final User caller;
        private final User callee;

        RingingCall(String callId, String callerId, String calleeId) {
            this.callId = callId;
            this.caller = user(callerId);
            this.callee = user(calleeId);
        }

        private static User user(final String id) {
            return new User() {
                @Override
                public String getUserId() {
                    return id;
                }

                @Override
                public String getProfileUrl() {
                    return "";
                }
            };
        }

        @Override
        public String getCallId() {
            return callId;
        }

        @Override
        public User getCaller() {
            return caller;
        }

        @Override
        public User getCallee() {
            return callee;
        }

        @Override
        public User getRemoteUser() {
            return caller;
        }
    }
}
