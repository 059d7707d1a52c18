// Stand-in for Google Sign-In (play-services-auth's sign-in needs Google Play services, absent here): an account is
// signed in only when the system property "signin.account" names one (an email address).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    /** An unsigned JWT ("alg": "none") whose payload names the account: iss, sub, email, aud. */
    public String getIdToken() {
        return idToken;
    }
}
