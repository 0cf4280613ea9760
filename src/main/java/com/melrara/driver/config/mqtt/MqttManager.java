package com.melrara.driver.config.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

import app.analytics.AppConfig;
import session.SessionManager;

/**
 * The app's MQTT link, built on the Paho client (org.eclipse.paho.client.mqttv3).
 *
 * The static methods drive one shared client: connect with the driver's credentials and topics,
 * publish, check or report the connection, reconnect, disconnect and stop. Everything the broker
 * or the client reports (connection made or lost, subscriptions, arrived messages, status) is sent
 * inside the app as a broadcast with the action {@link #getBroadcastAction()}, restricted to the
 * app's own package.
 *
 * The class is also the base of the receiver for that broadcast: a subclass registered for the
 * action gets each event through the matching on... method, on the main thread.
 */
public abstract class MqttManager extends BroadcastReceiver {

    private static final String TAG = "MqttManager";

    /**
     * Prefix of the broadcast action. Screens set it before connecting; the default is the same,
     * so the receiver registered at application start already matches.
     */
    public static String appPackage = "com.melrara.driver";

    /**
     * Verbosity of this class's own log output.
     */
    public enum LogLevel {
        OFF, ERROR, INFO, DEBUG
    }

    // Extras of the broadcast
    private static final String EXTRA_EVENT = "mqtt_event";
    private static final String EXTRA_REQUEST_ID = "mqtt_request_id";
    private static final String EXTRA_TOPIC = "mqtt_topic";
    private static final String EXTRA_PAYLOAD = "mqtt_payload";
    private static final String EXTRA_RESPONSE = "mqtt_response";
    private static final String EXTRA_EXCEPTION = "mqtt_exception";
    private static final String EXTRA_CONNECTED = "mqtt_connected";

    // Values of EXTRA_EVENT
    private static final String EVENT_CONNECTION_SUCCESSFUL = "connection_successful";
    private static final String EVENT_CONNECTION_LOST = "connection_lost";
    private static final String EVENT_CONNECTION_STATUS = "connection_status";
    private static final String EVENT_MESSAGE_ARRIVED = "message_arrived";
    private static final String EVENT_SUBSCRIPTION_SUCCESSFUL = "subscription_successful";
    private static final String EVENT_SUBSCRIPTION_ERROR = "subscription_error";
    private static final String EVENT_SUBSCRIBED = "subscribed";

    /**
     * Counter in the session of publishes that could not be sent. Each one that fails adds one; a
     * working connection or a sent message sets it back to "0". Readers treat 10 or more as a lost
     * link.
     */
    private static final String KEY_NOT_PUBLISHED = "mqtt_not_published";

    private static LogLevel logLevel = LogLevel.ERROR;

    private static final Object lock = new Object();
    private static MqttAsyncClient client;
    private static Context appContext;
    private static String brokerUrl;
    private static String clientId;
    private static String username;
    private static String password;
    private static int qos = 1;
    private static boolean autoResubscribe = true;
    private static String[] topics = new String[0];
    // False after disconnect/stop, so lost connections are not taken up again by checkConnection
    private static boolean wanted = false;

    public static String getBroadcastAction() {
        return appPackage + ".mqtt.BROADCAST";
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level == null ? LogLevel.OFF : level;
    }

    /**
     * Connects the shared client to the broker and subscribes to the topics once connected.
     * brokerUrl comes from the caller; when it is empty, AppConfig.mqttBrokerUrl is used. A call
     * with the same broker and client id while the client is connected (or connecting) only adds
     * topics it has not subscribed yet, so every screen may call this on create and resume.
     *
     * @param autoResubscribe when true, the client reconnects by itself and subscribes again after
     *                        each reconnection
     */
    public static void connect(Context context, String brokerUrl, String clientId, String username,
                               String password, int qos, boolean autoResubscribe, String[] topics) {
        String url = normalizeUrl(brokerUrl == null || brokerUrl.isEmpty() ? AppConfig.mqttBrokerUrl : brokerUrl);
        if (url.isEmpty()) {
            logE("No broker url, not connecting");
            return;
        }
        synchronized (lock) {
            appContext = context.getApplicationContext();
            String[] newTopics = topics == null ? new String[0] : topics;
            boolean sameTarget = client != null && url.equals(MqttManager.brokerUrl)
                    && String.valueOf(clientId).equals(MqttManager.clientId)
                    && String.valueOf(username).equals(String.valueOf(MqttManager.username))
                    && String.valueOf(password).equals(String.valueOf(MqttManager.password));
            MqttManager.qos = qos;
            MqttManager.autoResubscribe = autoResubscribe;
            wanted = true;
            if (sameTarget) {
                String[] added = notIn(newTopics, MqttManager.topics);
                MqttManager.topics = union(MqttManager.topics, newTopics);
                if (client.isConnected()) {
                    if (added.length > 0) {
                        subscribe(added);
                    }
                    return;
                }
                if (connecting) {
                    return;
                }
            } else {
                closeClient();
                MqttManager.brokerUrl = url;
                MqttManager.clientId = clientId;
                MqttManager.username = username;
                MqttManager.password = password;
                MqttManager.topics = newTopics;
            }
            openAndConnect();
        }
    }

    /**
     * Sends payload to topic with the connection's QoS. Returns the id of the request, or "" when
     * the client is not connected (the message is then dropped and the not-published counter
     * grows).
     */
    public static String publish(Context context, String topic, byte[] payload) {
        rememberContext(context);
        synchronized (lock) {
            if (client == null || !client.isConnected()) {
                countNotPublished(context);
                logI("Not connected, dropped message for " + topic);
                return "";
            }
            try {
                client.publish(topic, payload, qos, false);
                SessionManager.putValue(KEY_NOT_PUBLISHED, "0", context);
                String requestId = newRequestId();
                logD("Published " + requestId + " to " + topic);
                return requestId;
            } catch (MqttException e) {
                countNotPublished(context);
                logE("Publish to " + topic + " failed: " + e);
                return "";
            }
        }
    }

    /**
     * Returns whether the client is connected. When it is not, and the connection is still wanted,
     * a reconnection is started.
     */
    public static boolean checkConnection(Context context) {
        rememberContext(context);
        synchronized (lock) {
            boolean connected = client != null && client.isConnected();
            if (!connected && wanted && !connecting) {
                logI("Not connected, reconnecting");
                reconnectLocked();
            }
            return connected;
        }
    }

    /**
     * Asks for the current connection state. The answer arrives as onConnectionStatus on the
     * receiver. Returns the id of the request.
     */
    public static String getConnectionStatus(Context context) {
        rememberContext(context);
        boolean connected;
        synchronized (lock) {
            connected = client != null && client.isConnected();
        }
        String requestId = newRequestId();
        Intent intent = event(EVENT_CONNECTION_STATUS, requestId);
        intent.putExtra(EXTRA_CONNECTED, connected);
        send(intent);
        return requestId;
    }

    /**
     * Connects again with the last credentials and topics.
     */
    public static void reconnect(Context context) {
        rememberContext(context);
        synchronized (lock) {
            if (brokerUrl == null) {
                logE("Reconnect before any connect");
                return;
            }
            wanted = true;
            reconnectLocked();
        }
    }

    /**
     * Closes the connection. The credentials are kept, so a later connect or reconnect can open it
     * again.
     */
    public static void disconnect(Context context) {
        rememberContext(context);
        synchronized (lock) {
            wanted = false;
            connecting = false;
            if (client == null) {
                return;
            }
            try {
                if (client.isConnected()) {
                    client.disconnect();
                } else {
                    closeClient();
                }
                logI("Disconnected");
            } catch (MqttException e) {
                logE("Disconnect failed: " + e);
            }
        }
    }

    /**
     * Closes the connection and releases the client together with the stored credentials and
     * topics.
     */
    public static void stop(Context context) {
        rememberContext(context);
        synchronized (lock) {
            wanted = false;
            closeClient();
            brokerUrl = null;
            clientId = null;
            username = null;
            password = null;
            topics = new String[0];
            logI("Stopped");
        }
    }

    // ---------------------------------------------------------------------------------------
    // Receiving side
    // ---------------------------------------------------------------------------------------

    public abstract void onConnectionSuccessful(Context context, String response);

    public abstract void onConnectionLost(Context context, String response, Exception exception);

    public abstract void onConnectionStatus(Context context, boolean isConnected);

    public abstract void onMessageArrived(Context context, String topic, byte[] payload);

    public abstract void onSubscriptionSuccessful(Context context, String response, String topic);

    public abstract void onSubscriptionError(Context context, String response, String topic, Exception exception);

    /**
     * Called once all topics of a subscribe request have been accepted; topic then lists them
     * separated by commas.
     */
    public abstract void onSubscribed(Context context, String response, String topic);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !getBroadcastAction().equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (event == null) {
            return;
        }
        String response = intent.getStringExtra(EXTRA_RESPONSE);
        String topic = intent.getStringExtra(EXTRA_TOPIC);
        switch (event) {
            case EVENT_CONNECTION_SUCCESSFUL:
                onConnectionSuccessful(context, response);
                break;
            case EVENT_CONNECTION_LOST:
                onConnectionLost(context, response, exceptionOf(intent));
                break;
            case EVENT_CONNECTION_STATUS:
                onConnectionStatus(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
                break;
            case EVENT_MESSAGE_ARRIVED:
                byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
                onMessageArrived(context, topic, payload == null ? new byte[0] : payload);
                break;
            case EVENT_SUBSCRIPTION_SUCCESSFUL:
                onSubscriptionSuccessful(context, response, topic);
                break;
            case EVENT_SUBSCRIPTION_ERROR:
                onSubscriptionError(context, response, topic, exceptionOf(intent));
                break;
            case EVENT_SUBSCRIBED:
                onSubscribed(context, response, topic);
                break;
            default:
                logD("Unknown event " + event);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Client handling (callers hold lock)
    // ---------------------------------------------------------------------------------------

    private static boolean connecting = false;

    private static void openAndConnect() {
        try {
            if (client == null) {
                client = new MqttAsyncClient(brokerUrl, clientId, new MemoryPersistence());
                client.setCallback(new ClientCallback(client));
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(autoResubscribe);
            options.setKeepAliveInterval(30);
            options.setConnectionTimeout(30);
            if (username != null && !username.isEmpty()) {
                options.setUserName(username);
            }
            if (password != null && !password.isEmpty()) {
                options.setPassword(password.toCharArray());
            }
            connecting = true;
            logI("Connecting to " + brokerUrl + " as " + clientId);
            final MqttAsyncClient target = client;
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // connectComplete on the callback reports the connection and subscribes.
                    synchronized (lock) {
                        if (client == target) {
                            connecting = false;
                        }
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    synchronized (lock) {
                        if (client == target) {
                            connecting = false;
                        }
                    }
                    logE("Connect failed: " + exception);
                    Intent intent = event(EVENT_CONNECTION_STATUS, newRequestId());
                    intent.putExtra(EXTRA_CONNECTED, false);
                    send(intent);
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            connecting = false;
            logE("Connect failed: " + e);
            Intent intent = event(EVENT_CONNECTION_STATUS, newRequestId());
            intent.putExtra(EXTRA_CONNECTED, false);
            send(intent);
        }
    }

    private static void reconnectLocked() {
        if (client != null && client.isConnected()) {
            return;
        }
        if (client != null && !connecting) {
            try {
                client.reconnect();
                return;
            } catch (MqttException e) {
                if (e.getReasonCode() == MqttException.REASON_CODE_CONNECT_IN_PROGRESS) {
                    // An automatic reconnection is already running.
                    return;
                }
                // The client is closed or disconnecting: start over with a new one.
                logI("Reconnect refused (" + e + "), connecting again");
                closeClient();
            }
        }
        if (!connecting && brokerUrl != null) {
            openAndConnect();
        }
    }

    private static void subscribe(final String[] list) {
        if (client == null || list.length == 0) {
            return;
        }
        final String requestId = newRequestId();
        int[] qosList = new int[list.length];
        Arrays.fill(qosList, qos);
        try {
            client.subscribe(list, qosList, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    for (String topic : list) {
                        Intent intent = event(EVENT_SUBSCRIPTION_SUCCESSFUL, requestId);
                        intent.putExtra(EXTRA_TOPIC, topic);
                        send(intent);
                    }
                    Intent done = event(EVENT_SUBSCRIBED, requestId);
                    done.putExtra(EXTRA_TOPIC, join(list));
                    send(done);
                    logD("Subscribed to " + join(list));
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    logE("Subscribe failed: " + exception);
                    for (String topic : list) {
                        Intent intent = event(EVENT_SUBSCRIPTION_ERROR, requestId);
                        intent.putExtra(EXTRA_TOPIC, topic);
                        intent.putExtra(EXTRA_EXCEPTION, asException(exception));
                        send(intent);
                    }
                }
            });
        } catch (MqttException e) {
            logE("Subscribe failed: " + e);
            for (String topic : list) {
                Intent intent = event(EVENT_SUBSCRIPTION_ERROR, requestId);
                intent.putExtra(EXTRA_TOPIC, topic);
                intent.putExtra(EXTRA_EXCEPTION, asException(e));
                send(intent);
            }
        }
    }

    private static void closeClient() {
        connecting = false;
        if (client == null) {
            return;
        }
        MqttAsyncClient old = client;
        client = null;
        try {
            // In any state: a client still connecting, or waiting to reconnect on its own, would
            // otherwise connect later under the same client id and take the link over.
            old.disconnectForcibly(1000, 1000, old.isConnected());
        } catch (MqttException e) {
            logD("Forced disconnect: " + e);
        }
        try {
            old.close();
        } catch (MqttException e) {
            logD("Close: " + e);
        }
    }

    /**
     * Events of one client instance. A replaced client's late events are ignored.
     */
    private static class ClientCallback implements MqttCallbackExtended {
        private final MqttAsyncClient owner;

        ClientCallback(MqttAsyncClient owner) {
            this.owner = owner;
        }

        private boolean current() {
            synchronized (lock) {
                return client == owner;
            }
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            if (!current()) {
                return;
            }
            logI((reconnect ? "Reconnected to " : "Connected to ") + serverURI);
            synchronized (lock) {
                connecting = false;
            }
            if (appContext != null) {
                SessionManager.putValue(KEY_NOT_PUBLISHED, "0", appContext);
            }
            send(event(EVENT_CONNECTION_SUCCESSFUL, newRequestId()));
            synchronized (lock) {
                if (!reconnect || autoResubscribe) {
                    subscribe(topics);
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (!current()) {
                return;
            }
            logE("Connection lost: " + cause);
            Intent intent = event(EVENT_CONNECTION_LOST, newRequestId());
            intent.putExtra(EXTRA_RESPONSE, "Connection lost");
            intent.putExtra(EXTRA_EXCEPTION, asException(cause));
            send(intent);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (!current()) {
                return;
            }
            logD("Message on " + topic);
            Intent intent = event(EVENT_MESSAGE_ARRIVED, newRequestId());
            intent.putExtra(EXTRA_TOPIC, topic);
            intent.putExtra(EXTRA_PAYLOAD, message.getPayload());
            send(intent);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            logD("Delivered message " + token.getMessageId());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private static void rememberContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    private static Intent event(String name, String requestId) {
        Intent intent = new Intent(getBroadcastAction());
        intent.putExtra(EXTRA_EVENT, name);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_RESPONSE, name);
        return intent;
    }

    private static void send(Intent intent) {
        Context context = appContext;
        if (context == null) {
            logE("No context, event not delivered: " + intent.getStringExtra(EXTRA_EVENT));
            return;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The receiver compares the text of the exception, so the cause is wrapped in a plain
     * Exception carrying the cause's own text, e.g. "Connection lost (32109) -
     * java.io.EOFException".
     */
    private static Exception asException(Throwable cause) {
        return new Exception(String.valueOf(cause));
    }

    private static Exception exceptionOf(Intent intent) {
        Serializable value = intent.getSerializableExtra(EXTRA_EXCEPTION);
        if (value instanceof Exception) {
            return (Exception) value;
        }
        return new Exception(String.valueOf(intent.getStringExtra(EXTRA_RESPONSE)));
    }

    private static void countNotPublished(Context context) {
        String current = SessionManager.getValue(KEY_NOT_PUBLISHED, context);
        int count = 0;
        try {
            count = current == null || current.isEmpty() ? 0 : Integer.parseInt(current);
        } catch (NumberFormatException ignored) {
        }
        SessionManager.putValue(KEY_NOT_PUBLISHED, String.valueOf(count + 1), context);
    }

    private static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (!url.isEmpty() && !url.contains("://")) {
            url = "tcp://" + url;
        }
        return url;
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    private static String[] notIn(String[] items, String[] existing) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String item : items) {
            if (!Arrays.asList(existing).contains(item) && !out.contains(item)) {
                out.add(item);
            }
        }
        return out.toArray(new String[0]);
    }

    private static String[] union(String[] first, String[] second) {
        java.util.List<String> out = new java.util.ArrayList<>(Arrays.asList(first));
        for (String item : second) {
            if (!out.contains(item)) {
                out.add(item);
            }
        }
        return out.toArray(new String[0]);
    }

    private static String join(String[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    private static void logE(String message) {
        if (logLevel.ordinal() >= LogLevel.ERROR.ordinal()) {
            Log.e(TAG, message);
        }
    }

    private static void logI(String message) {
        if (logLevel.ordinal() >= LogLevel.INFO.ordinal()) {
            Log.i(TAG, message);
        }
    }

    private static void logD(String message) {
        if (logLevel.ordinal() >= LogLevel.DEBUG.ordinal()) {
            Log.d(TAG, message);
        }
    }
}
