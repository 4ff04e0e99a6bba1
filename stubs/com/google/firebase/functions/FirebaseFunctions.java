// Stand-in for Cloud Functions for Firebase (the Firebase SDK and the project's server are not
// served here). Each callable function the app names is a small handler that computes its answer
// from its input and from the FirebaseAuth and FirebaseFirestore stand-ins:
//   jwtAuth             the signed-in user's JWT (HS256, signed with a key made for this process)
//   resourceURL2        checks the passphrases and hands back {URL, doom}: the requested file's
//                       path on the video server of THIS machine, named by the system property
//                       video.server.url (default http://127.0.0.1:8080), and doom = now in ms
//   resetFlags          deletes the user's FlagInfo documents of the app dated before "time"
//   resetStatistics     deletes the user's TestLogs documents of the app dated before "time"
//   addExtraDataToUser  merges its input into the users/{uid} document
// Functions other than resourceURL2 need a signed-in user (else UNAUTHENTICATED).
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FirebaseFunctions {

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();
    /** The secret that resourceURL2 shares with the app: passphrase2 = SHA-256 hex of it + passphrase1. */
    private static final String RESOURCE_URL_SALT = "YOUR_RESOURCE_URL_SALT";

    private final byte[] jwtKey = new byte[32];

    private FirebaseFunctions() {
        new SecureRandom().nextBytes(jwtKey);
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    Task<HttpsCallableResult> run(String name, Object input) {
        try {
            Map<?, ?> data = input instanceof Map ? (Map<?, ?>) input : new HashMap<>();
            switch (name) {
                case "jwtAuth":
                    return done(jwt(uid()));
                case "resourceURL2":
                    return done(resourceUrl(data));
                case "resetFlags":
                    return done(deleteBefore(uid(), "FlagInfo", data));
                case "resetStatistics":
                    return done(deleteBefore(uid(), "TestLogs", data));
                case "addExtraDataToUser":
                    Map<String, Object> extra = new HashMap<>();
                    data.forEach((k, v) -> extra.put((String) k, v));
                    FirebaseFirestore.getInstance().serverWrite("users/" + uid(), extra, true);
                    return done(null);
                default:
                    throw new FirebaseFunctionsException("No function named " + name, FirebaseFunctionsException.Code.NOT_FOUND, null);
            }
        } catch (FirebaseFunctionsException e) {
            return Tasks.forException(e);
        }
    }

    private static Task<HttpsCallableResult> done(Object data) {
        return Tasks.forResult(new HttpsCallableResult(data));
    }

    private static String uid() throws FirebaseFunctionsException {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            throw new FirebaseFunctionsException("The function must be called while signed in.", FirebaseFunctionsException.Code.UNAUTHENTICATED, null);
        }
        return user.getUid();
    }

    private String jwt(String uid) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"scope\":\"user\",\"external_id\":\"" + uid + "\"}").getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return body + "." + b64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static HashMap<String, Object> resourceUrl(Map<?, ?> data) throws FirebaseFunctionsException {
        Object passphrase1 = data.get("passphrase1");
        Object passphrase2 = data.get("passphrase2");
        Object url = data.get("URL");
        if (!(passphrase1 instanceof String && passphrase2 instanceof String && url instanceof String)) {
            throw new FirebaseFunctionsException("passphrase1, passphrase2 and URL are needed", FirebaseFunctionsException.Code.INVALID_ARGUMENT, data);
        }
        if (!sha256Hex(RESOURCE_URL_SALT + passphrase1).equalsIgnoreCase((String) passphrase2)) {
            throw new FirebaseFunctionsException("The passphrases don't match", FirebaseFunctionsException.Code.PERMISSION_DENIED, null);
        }
        String server = System.getProperty("video.server.url", "http://127.0.0.1:8080");
        HashMap<String, Object> result = new HashMap<>();
        result.put("URL", server.replaceAll("/+$", "") + URI.create((String) url).getRawPath());
        result.put("doom", System.currentTimeMillis());
        return result;
    }

    /** Deletes the app's documents of the user's collection dated before "time"; answers how many. */
    private static long deleteBefore(String uid, String collection, Map<?, ?> data) throws FirebaseFunctionsException {
        if (!(data.get("app") instanceof String && data.get("time") instanceof Number)) {
            throw new FirebaseFunctionsException("app and time are needed", FirebaseFunctionsException.Code.INVALID_ARGUMENT, data);
        }
        long time = ((Number) data.get("time")).longValue();
        String path = "users/" + uid + "/apps/ttUK/" + collection;
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        long deleted = 0;
        for (Map.Entry<String, Map<String, Object>> doc : firestore.serverDocuments(path).entrySet()) {
            Object date = doc.getValue().get("date");
            if (data.get("app").equals(doc.getValue().get("db")) && date instanceof Number && ((Number) date).longValue() < time) {
                firestore.serverWrite(path + "/" + doc.getKey(), null, false);
                deleted++;
            }
        }
        return deleted;
    }

    private static String sha256Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
