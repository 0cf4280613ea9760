package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import app.callback.PairCallback;
import app.callback.VoidCallback;

/**
 * Device binding for bank-account linking: a stable device id for this install and a device key
 * that signs the driver's consent. The key pair is made on first use and kept in the app's private
 * preferences, so the same device id and key are used on every later call.
 */
public class TrustedSdk {

    private static final String PREFS = "trusted_sdk";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_PRIVATE = "private_key";
    private static final String KEY_PUBLIC = "public_key";
    private static final String KEY_CHALLENGE = "challenge_id";

    private static TrustedSdk instance;

    public String deviceID;

    private final SharedPreferences prefs;

    private TrustedSdk(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceID = prefs.getString(KEY_DEVICE_ID, "");
        if (deviceID.isEmpty()) {
            deviceID = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceID).apply();
        }
    }

    public static synchronized TrustedSdk getInstance(Context context) {
        if (instance == null) {
            instance = new TrustedSdk(context);
        }
        return instance;
    }

    /**
     * Binds this install to the challenge the backend issued: the device key pair is made (or
     * loaded) and the challenge id is kept with it. Success goes to callback.onSuccess, a key
     * failure to onError.
     */
    public void createIdentity(String challengeId, VoidCallback callback) {
        try {
            getPrivateKey();
            prefs.edit().putString(KEY_CHALLENGE, challengeId).apply();
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(-1, e.toString());
        }
    }

    /**
     * Signs the message with the device key (SHA256withRSA). The base64 signature goes to
     * callback.submit with status "SUCCESS"; a failure goes to onError.
     */
    public void signMessage(String message, PairCallback callback) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(getPrivateKey());
            signature.update(message.getBytes(StandardCharsets.UTF_8));
            String signed = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            callback.submit(signed, "SUCCESS");
        } catch (Exception e) {
            callback.onError(-1, e.toString());
        }
    }

    private PrivateKey getPrivateKey() throws Exception {
        String stored = prefs.getString(KEY_PRIVATE, "");
        if (stored.isEmpty()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            prefs.edit()
                    .putString(KEY_PRIVATE, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(KEY_PUBLIC, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .apply();
            return pair.getPrivate();
        }
        byte[] encoded = Base64.decode(stored, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
