package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One app call as the server stand-in reads it: the form field "code" is the hex of the AES/CBC
 * encrypted JSON of the request bean (ApiBaseParams.encrypt), decrypted here; the getters read
 * its fields by their JSON names. account() finds the caller's session from the token.
 */
public class Request {

    /** A failed reply: status (not 1), message, optional data. */
    public static class Fail extends RuntimeException {
        public final int status;
        public final Object data;

        public Fail(int status, String msg) {
            this(status, msg, null);
        }

        public Fail(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    public final String path;
    public final JsonObject body;
    public final State state;
    /** The reply message on success; handlers may change it. */
    public String msg = "success";

    public Request(String path, JsonObject body, State state) {
        this.path = path;
        this.body = body;
        this.state = state;
    }

    /** Decodes a form body "code=<hex>" into the request JSON. */
    public static JsonObject decode(String form) throws Exception {
        String hex = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("code")) {
                hex = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (hex == null) throw new IllegalArgumentException("no code field");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        String json = new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** The reverse of decode, as the app's ApiBaseParams.encrypt() does it (for tests and checks). */
    public static String encode(String json) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode) throws Exception {
        // The app names PKCS7Padding; for AES's 16-byte blocks it is the JDK's PKCS5Padding.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("YOUR_AES_IV_16BY".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String str(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public long num(String name) {
        return State.parseLong(str(name).isEmpty() ? "0" : str(name));
    }

    public int integer(String name) {
        return (int) num(name);
    }

    /** The caller's account, or the failure the app routes on (token invalid, other device, locked). */
    public State.Account account() {
        String token = str("token");
        Integer id = state.sessions.get(token);
        if (id == null) {
            if (state.replacedTokens.containsKey(token)) {
                throw new Fail(-10022, "Your account was signed in on another device");
            }
            throw new Fail(-10021, "Please sign in again");
        }
        State.Account a = state.account(id);
        if (a.deleted) throw new Fail(-11002, "This account has been deleted");
        if (a.locked) throw lockedFail(a);
        a.lastActive = State.now();
        return a;
    }

    /** The caller's account when the token is valid, else null (calls that work signed out). */
    public State.Account optionalAccount() {
        Integer id = state.sessions.get(str("token"));
        State.Account a = id == null ? null : state.account(id);
        return a == null || a.deleted || a.locked ? null : a;
    }

    public static Fail lockedFail(State.Account a) {
        return new Fail(-11001, "Your account has been locked", State.obj("lock_reason", a.lockReason,
                "lock_reason_str", a.lockReasonText, "lock_time", 0, "lock_time_str", a.lockUntilText));
    }

    /** The other account a call is about, with the codes the app shows for locked (-91) or deleted (-92). */
    public State.Account other(State.Account me, int id) {
        State.Account o = state.account(id);
        if (o == null || o.id == me.id) throw new Fail(0, "User not found");
        if (o.deleted) throw new Fail(-92, "This user has deleted the account");
        if (o.locked || state.blocked(me.id, o.id)) throw new Fail(-91, "This user is not available");
        return o;
    }
}
