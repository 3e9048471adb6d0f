package fi.jalriria.admob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Passes each callback on to every listener in list order, after the superclass handler has run.
 */
public class CompositeAdListener extends com.google.android.gms.ads.b_2 {

    private List<com.google.android.gms.ads.b_2> listeners;

    public CompositeAdListener(com.google.android.gms.ads.b_2... listeners) {
        // The varargs are copied into a new ArrayList, so later changes to the caller's array have
        // no effect.
        this(new ArrayList<>(Arrays.asList(listeners)));
    }

    @Override
    public void a() {
        super.a();
        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.a();
        }
    }

    @Override
    public void b() {
        super.b();
        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.b();
        }
    }

    @Override
    public void c() {
        super.c();
        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.c();
        }
    }

    @Override
    public void d() {
        super.d();

        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.d();
        }
    }

    @Override
    public void e() {
        super.e();

        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.e();
        }
    }

    @Override
    public void m() {
        super.m();

        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.m();
        }
    }

    /**
     * Keeps the given list itself, so later changes to it change which listeners are called.
     */
    public CompositeAdListener(List<com.google.android.gms.ads.b_2> listeners) {
        this.listeners = listeners;
    }

    /**
     * The int argument reaches every listener unchanged.
     */
    @Override
    public void a(int i) {
        super.a(i);

        for (com.google.android.gms.ads.b_2 adListener : listeners) {
            adListener.a(i);
        }
    }
}
