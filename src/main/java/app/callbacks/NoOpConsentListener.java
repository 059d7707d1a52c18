package app.callbacks;

/**
 * Failure listener for the consent update; the error it receives is ignored.
 */
public final class NoOpConsentListener implements d.d.b.d.b_2.a_2 {

    public static final NoOpConsentListener INSTANCE = new NoOpConsentListener();

    @Override
    public final void a(d.d.b.d.d_2 error) {
        int result = AdsInitActivity.NO_RESULT;
    }

}
