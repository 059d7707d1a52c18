package app.callbacks;

import birthday.card.maker.activity.NewMainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * No-op: the constructor ignores its activity and onComplete() ignores the task.
 */
public class NewMainVoidListener implements OnCompleteListener<Void> {
    public NewMainVoidListener(NewMainActivity activity) {

    }
    @Override
    public void onComplete(Task<Void> task) {

    }
}
