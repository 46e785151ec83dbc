// Stands for the push service's token source (the GCM/FCM registration token), which is not available here.
package standin.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's push id, made once and kept in preferences of its own, as the push service keeps
 * its registration token.
 */
public class PushTokenSource {

    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_token_source", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
