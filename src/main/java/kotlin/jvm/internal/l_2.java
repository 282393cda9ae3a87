package kotlin.jvm.internal;

import android.util.Base64;
import org.json.JSONObject;

/** Reads claims of the JWT access token that a request sends (BaseGsonRequest logs exp and auth_time). */
public final class l_2 {
    private l_2() {
    }

    /** The claim's value from the token's payload ("Bearer " prefix allowed), or null when unreadable. */
    public static String t(String token, String claim) {
        try {
            String[] parts = token.replaceFirst("^Bearer ", "").split("\\.");
            if (parts.length < 2) return null;
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject json = new JSONObject(new String(payload, "UTF-8"));
            return json.has(claim) ? json.get(claim).toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
