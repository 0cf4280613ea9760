package com.melrara.driver.config.chat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.config.widget.MelraRaFloatingViewService
import com.melrara.driver.repository.api.response.chat.ChatUserMessage
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2
import java.net.URI
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSocket
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.java_websocket.client.WebSocketClient
import com.google.gson.reflect.TypeToken
import session.SessionManager
import app.analytics.AppConfig
import org.java_websocket.handshake.ServerHandshake

/**
 * Keeps one chat socket in BaseActivity.chatSocket across start commands. Messages and connection
 * state are exposed as static LiveData fields backed by private holders, so screens observe them
 * without binding.
 */
class WebSocketService : LifecycleService() {

    private var connected = false

    companion object {

        private val chatMessagesV2Data = MutableLiveData<List<ChatUserMessageV2>>()
        @JvmField
        var chatMessagesV2: LiveData<List<ChatUserMessageV2>> = chatMessagesV2Data

        private val chatMessagesData = MutableLiveData<List<ChatUserMessage>>()
        @JvmField
        var chatMessages: LiveData<List<ChatUserMessage>> = chatMessagesData

        private val connectionStateData = MutableLiveData<Boolean>()
        @JvmField
        var connectionState: LiveData<Boolean> = connectionStateData

        /**
         * Marks every held v2 message whose id matches as SEEN, in place. messageId is narrowed to
         * Int, so ids outside Int range wrap before comparing. The !! throws if getValue() returns null.
         */
        fun markMessageSeen(messageId: Long) {
            for (i in chatMessagesV2Data.getValue()!!.indices) {
                if (chatMessagesV2Data.getValue()!![i].id == messageId.toInt()) {
                    chatMessagesV2Data.getValue()!![i].status = "SEEN"
                }
            }
        }
    }

    private var tripId = ""
    private var driverId = ""
    private var passengerId = ""
    /**
     * Running v2 history. A single-object frame appends to it, and an array frame replaces it.
     */
    private var messageList = ArrayList<ChatUserMessageV2>()

    /**
     * Used when no driver_chat_v2 value is stored. Frames are parsed as ChatUserMessage and no
     * history is kept.
     */
    private inner class LegacyChatSocket(uri: URI) : WebSocketClient(uri) {
        override fun onError(e: Exception) {
            connected = false
            connectionStateData.postValue(false)
        }

        override fun onMessage(messageData: String) {
            Log.i("CHATNEW", "" +messageData)

            val json = messageData

            try {
                // A frame is either one JSON object or an array of them. Any other JSON value is
                // ignored, and parse errors are only logged.
                val `object` = JSONTokener(json).nextValue()

                var message: ChatUserMessage
                var messages: List<ChatUserMessage>

                val gson = Gson()

                if (`object` is JSONObject) {
                    message = gson.fromJson(
                        json,
                        object : TypeToken<ChatUserMessage?>() {}.getType()
                    )

                    messages = listOf(message)
                    chatMessagesData.postValue(messages)
                } else if (`object` is JSONArray) {
                    messages = gson
                        .fromJson(json, object : TypeToken<List<ChatUserMessage?>?>() {}.getType())
                            as List<ChatUserMessage>

                    // each entry's room is taken from the raw JSON
                    for (i in 0 until `object`.length()) {
                        // Indices line up because the list was parsed from this same array. A
                        // missing "room" key makes getString throw, which drops the whole frame in
                        // the catch.
                        messages[i].room = `object`.getJSONObject(i).getString("room")
                    }

                    // An empty array publishes nothing, so observers keep their previous list.
                    if (messages.size > 0) {
                        chatMessagesData.postValue(messages)
                    }
                }
            } catch (e: Exception) {
                Log.i("CHATNEW", "NEW CHAT EX " +e)
            }
        }

        override fun onClose(i: Int, s: String, b: Boolean) {
            Log.i("CHATNEW", "onClose1 " +s)
            connected = false
            connectionStateData.postValue(false)
        }



        override fun onOpen(serverHandshake: ServerHandshake) {
            connectionStateData.postValue(true)
            connected = true
            Log.i("CHATNEW", "chat already connected now " +connected)
        }


        override fun onSetSSLParameters(sslParameters: SSLParameters) {

            // On API 24 and below the superclass handling of the SSL parameters is skipped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters)
            }
        }
    }

    private inner class ChatSocket(uri: URI) : WebSocketClient(uri) {
        override fun onError(e: Exception) {
            Log.i("CHATNEW", "onError " +e)
            this@WebSocketService.connected = false
            connectionStateData.postValue(false)
        }

        override fun onMessage(messageData: String) {
            Log.i("CHATNEW", "data " +messageData)
            val json = messageData

            try {
                val `object` = JSONTokener(json).nextValue()

                var messages: List<ChatUserMessageV2>

                val gson = Gson()

                if (`object` is JSONObject) {
                    val message = gson.fromJson<ChatUserMessageV2>(json, object : TypeToken<ChatUserMessageV2?>() {}.getType())
                    Log.i("CHATNEW", "" + json)

                    // The same messageList instance is appended to and published again.
                    this@WebSocketService.messageList.add(message)
                    chatMessagesV2Data.postValue(this@WebSocketService.messageList)
                } else if (`object` is JSONArray) {
                    messages = gson
                        .fromJson(json, object : TypeToken<List<ChatUserMessageV2?>?>() {}.getType())
                            as List<ChatUserMessageV2>


                    if (messages.size > 0) {
                        // History becomes a copy, so later appends change the copy, not the
                        // published array list.
                        this@WebSocketService.messageList =
                            ArrayList(messages)
                        chatMessagesV2Data.postValue(messages)
                    }
                }

                // The count covers the whole history: passenger messages not yet marked SEEN.
                // Nothing is broadcast when it is zero, so this path never sends a zero count.
                val messagesNotSeen = ArrayList<ChatUserMessageV2>()

                for (chatMessage in messageList) {
                    Log.i("CHATNEWNEW", "message.getStatus() " +chatMessage.status)
                    if (chatMessage.userType == "passenger" && chatMessage.status != "SEEN") {
                        messagesNotSeen.add(chatMessage)
                    }
                }

                if (messagesNotSeen.isNotEmpty()) {
                    val intent = Intent(MelraRaFloatingViewService.ACTION_UPDATE_WIDGET)
                    intent.putExtra("chat_count", messagesNotSeen.size)
                    sendBroadcast(intent)
                }
            } catch (e: Exception) {
                Log.i("CHATNEW", "NEW CHAT EX " +e)
            }

        }


        override fun onClose(i: Int, s: String, b: Boolean) {
            Log.i("CHATNEW", "onClose2 " +s)
            Log.i("CHATNEW", "onClose boolean " +b)
            this@WebSocketService.connected = false
            connectionStateData.postValue(false)
        }

        override fun onOpen(serverHandshake: ServerHandshake) {
            this@WebSocketService.connected = true
            Log.i("CHATNEW", "chat already connected now " +this@WebSocketService.connected)
            connectionStateData.postValue(true)
        }


        override fun onSetSSLParameters(sslParameters: SSLParameters) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters)
            }
        }
    }

    /**
     * Any exception during the check counts as closed.
     */
    private fun isSocketOpen(context: Context): Boolean {

        try {
            return  BaseActivity.chatSocket!=null && BaseActivity.chatSocket!!.isOpen()
        } catch (e: java.lang.Exception) {

        }

        return false
    }

    override fun onCreate() {
        super.onCreate()

    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i("CHATNEW", "onStartCommand")
        when (intent.action) {
            "ACTION_START_OR_RESUME_SERVICE" -> {

                // Missing extras become the text "null" and end up in the socket URI path.
                tripId = intent.getStringExtra("tripId").toString()
                driverId = intent.getStringExtra("driverId").toString()
                passengerId = intent.getStringExtra("passengerId").toString()
                Log.i("CHATNEW", "startForegroundService")

                connectChat(tripId, driverId, passengerId)
            }
            "ACTION_STOP_SERVICE" -> {
                clearMessagesAndStop()
            }
            "ACTION_SEND_MESSAGE" -> {
                val message = intent.getStringExtra("message").toString()
                sendMessage(message)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * An empty list is published before stopping so observers drop the old chat.
     */
    private fun clearMessagesAndStop() {
        messageList = arrayListOf()
        chatMessagesV2Data.postValue(messageList)
        stopForeground(true)
        stopSelf()
    }

    private fun connectChat(
        tripId: String,
        driverId: String,
        passengerId: String
    ) {
        Log.i("CHATNEW", "chat already connected " +connected)
        Log.i("CHATNEW", "new connected " +isSocketOpen(this))

        // An existing socket is reused and its history republished. Only a new socket resets
        // messageList.
        if (!isSocketOpen(this)) {
            messageList = arrayListOf()
            openSocket(tripId, driverId, passengerId)
        } else {
            chatMessagesV2Data.postValue(messageList)
        }
    }

    private fun openSocket(
        tripId: String,
        driverId: String,
        passengerId: String
    ) {
        try {
            val wsServerV2 = SessionManager.getString("driver_chat_v2", this)
            // An empty driver_chat_v2 value selects the v1 path and LegacyChatSocket, and any
            // other value selects v2. The value is only tested here and never used in the URI.
            val isV2ChatUser = wsServerV2 != ""

            if (!isV2ChatUser) {
                val wsUri =
                    URI("${AppConfig.chatSocketUrl}/v1/ws/trip/$tripId/driver/$driverId/passenger/$passengerId/client/driver")
                BaseActivity.chatSocket = LegacyChatSocket(wsUri)
                BaseActivity.chatSocket.setConnectionLostTimeout(0)
                // Above API 24, connectBlocking is called with 60 minutes, then the session host is checked with
                // the platform default HostnameVerifier. A mismatch throws SSLHandshakeException,
                // which is caught below and leads to close().
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

                    try {
                        BaseActivity.chatSocket.connectBlocking(60.toLong(), TimeUnit.MINUTES)

                        val defaultHV = HttpsURLConnection.getDefaultHostnameVerifier()
                        // If getSocket() does not return an SSLSocket, the cast throws ClassCastException.
                        // The outer catch then reports the chat as disconnected.
                        val sslSession =  BaseActivity.chatSocket.getSocket() as SSLSocket
                        val deflatedSession = sslSession.session
                        val verified =
                        defaultHV.verify("chat-server.example", deflatedSession)

                        if (!verified) {
                            Log.e(
                                "CHATNEW",
                                "Expected " + "chat-server.example" + ", " + "found " + deflatedSession.peerPrincipal
                            )
                            throw SSLHandshakeException("Expected " + "chat-server.example" + ", " + "found " + deflatedSession.peerPrincipal)
                        } else {
                            Log.i("CHATNEW", "Success")

                        }
                    } catch (e: SSLHandshakeException) {

                        BaseActivity.chatSocket.close()
                    }
                } else {
                    BaseActivity.chatSocket.connect()
                }
            } else {
                Log.i(
                    "CHATNEW",
                    "uri wss://chat-server.example/v2/ws/trip/$tripId/driver/$driverId/passenger/$passengerId/client/driver"
                )
                val wsUri =
                    URI("${AppConfig.chatSocketUrl}/v2/ws/trip/$tripId/driver/$driverId/passenger/$passengerId/client/driver")
                BaseActivity.chatSocket = ChatSocket(wsUri)

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    try {
                        val block = BaseActivity.chatSocket.connectBlocking(60.toLong(), TimeUnit.MINUTES)
                        Log.i("CHATNEW", "connectBlocking $block")

                        val defaultHV = HttpsURLConnection.getDefaultHostnameVerifier()
                        val sslSession =  BaseActivity.chatSocket.getSocket() as SSLSocket
                        val deflatedSession = sslSession.session
                        val verified =
                            defaultHV.verify("chat-server.example", deflatedSession)
                        if (!verified) {
                            Log.e(
                                "CHATNEW",
                                "Expected " + "chat-server.example" + ", " + "found " + deflatedSession.peerPrincipal
                            )
                            throw SSLHandshakeException("Expected " + "chat-server.example" + ", " + "found " + deflatedSession.peerPrincipal)
                        } else {
                            Log.i("CHATNEW", "Success")
                        }
                    } catch (e: SSLHandshakeException) {

                        BaseActivity.chatSocket.close()
                    }
                } else {
                    BaseActivity.chatSocket.connect()
                }
                BaseActivity.chatSocket.connect()
            }
        } catch (e: java.lang.Exception) {

            // Any setup failure is reported as disconnected instead of escaping onStartCommand.
            connected = false
            connectionStateData.postValue(false)
        }
    }


    /**
     * Sends a driver frame with an empty user_image and the username from the session. When isOpen() is
     * false, the socket is connected (reconnected once closed) instead and this message is not sent.
     */
    fun sendMessage(message: String) {
        try {
            val json = JSONObject()
            json.put("user_type", "driver")
            json.put("message", message)
            json.put("user_image", "")
            json.put("username", SessionManager.getString("driver_profile_name", this))

            if (BaseActivity.chatSocket.isOpen()) {
                BaseActivity.chatSocket.send(json.toString())
            } else {
                BaseActivity.connectChatSocket()
            }
        } catch (e: Exception) {
            Log.i("CHATNEW", "ex " +e)
        }
    }
}
