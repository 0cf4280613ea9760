/*
 * Stand-in for the trip chat WebSocket server (wss), beside the backend stand-in: a WebSocket
 * server of the served Java-WebSocket library on a free port of this machine, with TLS under a
 * certificate made at start (keytool) for the name the app checks, chat-server.example, and for
 * 127.0.0.1. One room per trip: a driver or passenger connects at
 * /v1|v2/ws/trip/{trip}/driver/{driver}/passenger/{passenger}/client/driver|passenger, for a trip
 * of the backend's "ongoing_trips" that is that driver's; on connecting, a client gets the room's
 * messages as an array, and every message said in the room goes to everyone in it as one object.
 * A "SEEN" event marks a message of the other side seen. The rooms live in the backend's state
 * under "chat_rooms" (trip id -> messages), so a backend reset empties them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ChatServer extends WebSocketServer {
    private static final Pattern PATH = Pattern.compile(
            "/v([12])/ws/trip/([^/]+)/driver/([^/]+)/passenger/([^/]+)/client/(driver|passenger)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final char[] PASSWORD = "chat-stand-in".toCharArray();

    private final Backend backend;
    private final KeyStore keys;
    private final CountDownLatch started = new CountDownLatch(1);

    /** Who is at one end of a connection. */
    private static final class Client {
        final boolean v2;
        final String tripId;
        final String type;

        Client(boolean v2, String tripId, String type) {
            this.v2 = v2;
            this.tripId = tripId;
            this.type = type;
        }
    }

    private ChatServer(int port, Backend backend, KeyStore keys) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        this.keys = keys;
    }

    /** Starts the server on a free port, with a new certificate. */
    public static ChatServer start(Backend backend) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ChatServer server = new ChatServer(port, backend, keyStore());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(server.keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        server.setReuseAddr(true);
        server.start();
        if (!server.started.await(20, TimeUnit.SECONDS)) {
            throw new IOException("the chat server did not start");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop(1000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }));
        return server;
    }

    /** A key pair and self-signed certificate for chat-server.example and 127.0.0.1. */
    private static KeyStore keyStore() throws Exception {
        File file = File.createTempFile("chat-server", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "chat", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=chat-server.example",
                "-ext", "SAN=dns:chat-server.example,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool could not make the chat server's certificate");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    /**
     * A TLS context that trusts this server's certificate: what a device that has the server's
     * certificate installed uses.
     */
    public SSLContext trustingContext() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("chat-server", keys.getCertificate("chat"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /** The server's address, e.g. wss://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return "wss://127.0.0.1:" + getPort();
    }

    /** The passenger of the trip says something in its room, as the passenger app would send it. */
    public void passengerSays(String tripId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("user_type", "passenger");
        message.addProperty("message", text);
        message.addProperty("user_image", "");
        message.addProperty("username", "Passenger");
        said(new Client(true, tripId, "passenger"), message);
    }

    /** The messages of a trip's room. */
    public JsonArray room(String tripId) {
        synchronized (backend) {
            JsonObject rooms = backend.state().obj("chat_rooms");
            if (!rooms.has(tripId)) {
                rooms.add(tripId, new JsonArray());
            }
            return rooms.getAsJsonArray(tripId);
        }
    }

    /** Ends every connection (the backend's state was reset under them). */
    public void closeAll() {
        for (WebSocket conn : getConnections()) {
            conn.close(1001, "server reset");
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Matcher m = PATH.matcher(handshake.getResourceDescriptor());
        if (!m.matches()) {
            conn.close(1008, "unknown chat path");
            return;
        }
        synchronized (backend) {
            JsonObject trip = backend.state().find("ongoing_trips", "trip_id", m.group(2));
            if (trip == null || !trip.get("driver_id").getAsString().equals(m.group(3))
                    || (trip.has("passenger_id") && !trip.get("passenger_id").getAsString().equals(m.group(4)))) {
                conn.close(1008, "no such trip");
                return;
            }
        }
        Client client = new Client(m.group(1).equals("2"), m.group(2), m.group(5));
        conn.setAttachment(client);
        JsonArray history = room(client.tripId);
        synchronized (backend) {
            conn.send(history.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Client client = conn.getAttachment();
        if (client == null) {
            return;
        }
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        if (message.has("event") && "SEEN".equals(message.get("event").getAsString())) {
            seen(client, message.get("id").getAsInt());
        } else {
            said(client, message);
        }
    }

    /** A message said in a room: numbered, dated, kept and sent to everyone in the room. */
    private void said(Client from, JsonObject in) {
        String text = in.has("message") ? in.get("message").getAsString() : "";
        if (text.trim().isEmpty()) {
            return;
        }
        JsonObject message = new JsonObject();
        JsonArray room = room(from.tripId);
        synchronized (backend) {
            message.addProperty("id", room.size() + 1);
            message.addProperty("message", text);
            message.addProperty("user_type", from.type);
            message.addProperty("username", in.has("username") ? in.get("username").getAsString() : "");
            message.addProperty("user_image", in.has("user_image") ? in.get("user_image").getAsString() : "");
            message.addProperty("phone", "");
            message.addProperty("date_time", LocalDateTime.now().format(TIME));
            message.addProperty("status", "SENT");
            message.addProperty("message_type", in.has("message_type") ? in.get("message_type").getAsString() : "TEXT");
            message.addProperty("profanity", false);
            message.addProperty("room", from.tripId);
            room.add(message);
        }
        sendToRoom(from.tripId, message);
    }

    /** Marks a message of the other side seen, and tells the room. */
    private void seen(Client by, int id) {
        JsonObject updated = null;
        synchronized (backend) {
            for (JsonElement e : room(by.tripId)) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("id").getAsInt() == id && !message.get("user_type").getAsString().equals(by.type)
                        && !"SEEN".equals(message.get("status").getAsString())) {
                    message.addProperty("status", "SEEN");
                    updated = message;
                }
            }
        }
        if (updated != null) {
            sendToRoom(by.tripId, updated);
        }
    }

    private void sendToRoom(String tripId, JsonObject message) {
        for (WebSocket conn : getConnections()) {
            Client client = conn.getAttachment();
            if (client != null && client.tripId.equals(tripId) && conn.isOpen()) {
                conn.send(message.toString());
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
