// Stand-in for Google Sign-In (play-services-auth's sign-in needs Google Play services, absent here): an account is
// signed in only when the system property "signin.account" names one (an email address).
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only the id-token, server client id and email choices that a builder sets; DEFAULT_SIGN_IN
 * here comes from an empty builder, whereas the library's default also requests the user id and
 * basic profile.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final boolean idTokenRequested;
    private final String serverClientId;
    private final boolean emailRequested;

    private GoogleSignInOptions(Builder builder) {
        this.idTokenRequested = builder.idTokenRequested;
        this.serverClientId = builder.serverClientId;
        this.emailRequested = builder.emailRequested;
    }

    boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    String getServerClientId() {
        return serverClientId;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private boolean idTokenRequested;
        private String serverClientId;
        private boolean emailRequested;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            this.idTokenRequested = options.idTokenRequested;
            this.serverClientId = options.serverClientId;
            this.emailRequested = options.emailRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            if (this.serverClientId != null && !this.serverClientId.equals(serverClientId)) {
                throw new IllegalArgumentException("two different server client ids provided");
            }
            this.idTokenRequested = true;
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
