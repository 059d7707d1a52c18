// Stand-in for Firebase Authentication (not served): no server. signInWithCredential succeeds only when the
// Google id token names the account given by the system property "signin.account"; then getCurrentUser()
// is that user until signOut(). The id token is either the account's email itself, or a JWT-style
// "header.payload.signature" whose base64url JSON payload has "email" (optionally "name", "picture", "sub").
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) throw new NullPointerException("null reference");
        String account = System.getProperty("signin.account");
        String token = credential.idToken;
        String email = null, name = null, picture = null, sub = null;
        if (token != null) {
            JSONObject claims = claims(token);
            if (claims != null) {
                email = claims.optString("email", null);
                name = claims.optString("name", null);
                picture = claims.optString("picture", null);
                sub = claims.optString("sub", null);
            } else {
                email = token;
            }
        }
        if (account == null || account.isEmpty() || email == null || !email.equalsIgnoreCase(account)) {
            return Tasks.forException(new Exception(
                    "The supplied auth credential is malformed or has expired."));
        }
        String uid = UUID.nameUUIDFromBytes(((sub != null ? sub : account.toLowerCase()))
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
        final FirebaseUser user = new FirebaseUser(uid, account, name, picture);
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** The JSON payload of a "header.payload.signature" token, or null if the token is not one. */
    private static JSONObject claims(String token) {
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
