package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;

import d.d.b.b.b.a_2;
import d.d.b.b.b.b_2;
import d.d.b.b.i.c.i_2;
import d.d.b.b.i.c.m;
import d.d.b.b.i.c.n;

public final class zzr implements a_2 {
    public final a_2 a;
    public final a_2 b;

    public zzr(Context context) {
        GoogleApiAvailabilityLight apiAvailability = GoogleApiAvailabilityLight.getInstance();
        this.a = new m(context, apiAvailability);
        a_2 client;
        // Lazily create the shared instance bound to the application context
        synchronized (i_2.class) {
            Preconditions.checkNotNull(context, "Context must not be null");
            if (i_2.e == null) {
                i_2.e = new i_2(context.getApplicationContext());
            }
            client = i_2.e;
        }
        this.b = client;
    }

    @Override
    public final com.google.android.gms.tasks.Task<b_2> a() {
        return this.a.a().continueWithTask(new n(this));
    }
}
