package app.callbacks;

import birthday.card.maker.activity.NewMainActivity;

/**
 * No-op: the constructor ignores its activity and a() ignores the task.
 */
public class NewMainVoidCallback implements d.d.b.b.n.d_2<Void> {
    public NewMainVoidCallback(NewMainActivity activity) {

    }
    @Override
    public void a(d.d.b.b.n.i_2<Void> task) {

    }
}
