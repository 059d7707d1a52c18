/*
 * Completion listener whose callback and constructor do nothing; the task outcome and the activity
 * are both ignored.
 */
package app.callbacks;

import birthday.card.maker.activity.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class NoOpVoidCompleteListener implements OnCompleteListener<Void> {

    public NoOpVoidCompleteListener(MainActivity activity) {

    }

    @Override
    public void onComplete(Task<Void> task) {

    }

}
