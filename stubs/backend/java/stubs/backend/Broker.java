/*
 * The MQTT broker the app talks to in tests and at the start: Debian's mosquitto (a real broker,
 * installed by .ci/run), started on a free port of this machine. The backend stand-in publishes
 * through it what the server would (trip requests, cancels, health).
 */
package stubs.backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Broker {
    private final Process process;
    private final int port;
    private MqttClient publisher;

    private Broker(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    public static Broker start() throws IOException, InterruptedException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes(StandardCharsets.UTF_8));
        Process process = new ProcessBuilder(mosquitto(), "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Broker broker = new Broker(process, port);
        Runtime.getRuntime().addShutdownHook(new Thread(broker::stop));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return broker;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IOException("mosquitto did not start on port " + port);
    }

    private static String mosquitto() {
        return new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
    }

    /** The URL the app connects to, e.g. tcp://127.0.0.1:40123. */
    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    /** Publishes a message as the server would. */
    public synchronized void publish(String topic, String payload) throws MqttException {
        if (publisher == null) {
            publisher = new MqttClient(url(), "backend-stand-in", new MemoryPersistence());
            publisher.connect();
        }
        MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        publisher.publish(topic, message);
    }

    public void stop() {
        try {
            if (publisher != null && publisher.isConnected()) {
                publisher.disconnect();
            }
        } catch (MqttException ignored) {
            // the broker goes down next anyway
        }
        process.destroy();
    }
}
