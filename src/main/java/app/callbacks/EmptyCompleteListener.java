/*
 * Completion listener that ignores the task result; the constructor also ignores the activity it
 * receives.
 */
package app.callbacks;

import birthday.card.maker.activity.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class EmptyCompleteListener implements OnCompleteListener<Void> {

    public EmptyCompleteListener(MainActivity activity) {

    }

    @Override
    public void onComplete(Task<Void> task) {

    }
}
