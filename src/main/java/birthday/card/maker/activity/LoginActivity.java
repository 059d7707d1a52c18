package birthday.card.maker.activity;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.callbacks.SignInCompleteListener;

import birthday.card.maker.R;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import d.d.b.b.c.a.e.c.m;
import d.d.b.b.n.i_2;
import d.d.e.q.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public class LoginActivity extends b.b.c.d_2 {
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public d.d.b.b.c.a.e.a_2 signInClient;

    public FirebaseAnalytics analytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("event_login_opened", new Bundle());
        // sign-in options based on the defaults, requesting an ID token for the web client id
        GoogleSignInOptions defaults = GoogleSignInOptions.y;
        new HashSet<>();
        new HashMap<>();
        Objects.requireNonNull(defaults, "null reference");
        HashSet scopes = new HashSet<>(defaults.p);
        boolean authCodeRequested = defaults.s;
        boolean forceCodeForRefresh = defaults.t;
        String serverClientId = defaults.u;
        Account account = defaults.q;
        String hostedDomain = defaults.v;
        Map<Integer, d.d.b.b.c.a.e.c.a_2> extensions = GoogleSignInOptions.W(defaults.w);
        String logSessionId = defaults.x;
        String clientId = getString(R.string.default_web_client_id);
        d.d.b.b.d.a_2.e(clientId);
        // Fails if the defaults already carry a server client id that differs from the web client
        // id in resources.
        d.d.b.b.d.a_2.b(serverClientId == null || serverClientId.equals(clientId), "two different server client ids provided");
        scopes.add(GoogleSignInOptions.A);
        if (scopes.contains(GoogleSignInOptions.D)) {
            Scope scope = GoogleSignInOptions.C;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.B);
        }
        GoogleSignInOptions opts = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, true, authCodeRequested, forceCodeForRefresh, clientId, hostedDomain, extensions, logSessionId);
        d.d.b.b.c.a.e.a_2 client = new d.d.b.b.c.a.e.a_2(this, opts);
        signInClient = client;
        Context context = client.a;
        int mode = client.d();
        int index = mode - 1;
        // A mode of 0 throws a NullPointerException. The other modes pick an intent through index
        // = mode - 1: mode 3 gives the fallback app-auth intent, mode 4 the plain intent, and any
        // other value the NO_IMPL action.
        if (mode == 0) {
            throw null;
        }
        // the sign-in intent depends on the client's mode
        Intent intent;
        if (index != 2) {
            if (index != 3) {
                GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.d_4;
                m.a.a("getNoImplementationSignInIntent()");
                intent = m.a(context, clientOptions);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = m.a(context, (GoogleSignInOptions) client.d_4);
            }
        } else {
            GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.d_4;
            m.a.a("getFallbackSignInIntent()");
            intent = m.a(context, clientOptions);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // Request code 1 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A failed sign-in surfaces as the checked exception caught below. Then the result is
            // set to cancelled and the screen closes.
            i_2<GoogleSignInAccount> signInAccountTask = d.d.b.b.a.z.a_2.a(data);
            try {
                GoogleSignInAccount account = signInAccountTask.o(d.d.b.b.f.l.b_2.class);
                r authCredential = new r(account.q, null);
                // The Firebase sign-in result is handled by SignInCompleteListener, which is given
                // this activity.
                auth.d(authCredential).b(this, new SignInCompleteListener(this));
            } catch (d.d.b.b.f.l.b_2 e) {
                // Google Sign In Failed
                setResult(RESULT_CANCELED);
                e.printStackTrace();
                Toast.makeText(this, "Failed to Sign In", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
