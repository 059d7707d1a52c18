// Stand-in for Google Sign-In (play-services-auth's sign-in needs Google Play services, absent here): an account is
// signed in only when the system property "signin.account" names one (an email address) and the sign-in screen
// returned data (no data: the user backed out). Its id token carries the account's name (the address before '@')
// and picture (the URL in "signin.picture", else the app's logo).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
    /** The system property naming the account that signs in. */
    public static final String ACCOUNT_PROPERTY = "signin.account";
    /** The system property giving the account's picture URL (the app's logo if unset). */
    public static final String PICTURE_PROPERTY = "signin.picture";
    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The result of the sign-in screen: when it returned data (the request, or any intent), the account the
     * property names; else, or with no account named, a failure with SIGN_IN_CANCELLED, as when the user backs
     * out of the account picker. The ID token and the email are given when the request (data, or the options
     * echoed in it) asked for them.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = System.getProperty(ACCOUNT_PROPERTY);
        if (data == null || email == null || email.trim().isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        email = email.trim();
        boolean wantsIdToken = data.getBooleanExtra(GoogleSignInClient.EXTRA_ID_TOKEN, true);
        String audience = data.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID);
        boolean wantsEmail = data.getBooleanExtra(GoogleSignInClient.EXTRA_EMAIL, true);
        String idToken = wantsIdToken ? idToken(email, audience) : null;
        return Tasks.forResult(new GoogleSignInAccount(wantsEmail ? email : null, idToken));
    }

    private static String idToken(String email, String audience) {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("sub", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString())
                    .put("email", email)
                    .put("name", email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')))
                    .put("picture", System.getProperty(PICTURE_PROPERTY, "android.resource://birthday.card.maker/drawable/logo"));
            if (audience != null) {
                payload.put("aud", audience);
            }
            return encode(header) + "." + encode(payload) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
