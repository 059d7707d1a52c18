package com.google.android.gms.internal.appset;

import android.content.Context;

import d.d.b.b.b.a_2;
import d.d.b.b.b.b_2;
import d.d.b.b.f.f_2;
import d.d.b.b.i.c.i_2;
import d.d.b.b.i.c.m;
import d.d.b.b.i.c.n;

public final class zzr implements a_2 {
    public final a_2 a;
    public final a_2 b;

    public zzr(Context context) {
        f_2 apiAvailability = f_2.b;
        this.a = new m(context, apiAvailability);
        a_2 client;
        // Lazily create the shared instance bound to the application context
        synchronized (i_2.class) {
            d.d.b.b.d.a_2.i(context, "Context must not be null");
            if (i_2.e == null) {
                i_2.e = new i_2(context.getApplicationContext());
            }
            client = i_2.e;
        }
        this.b = client;
    }

    @Override
    public final d.d.b.b.n.i_2<b_2> a() {
        return this.a.a().k(new n(this));
    }
}
