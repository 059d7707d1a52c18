/*
 * Completion listener for a Firestore task that returns a DocumentReference; it keeps nothing from
 * the RatingDialog and does nothing on completion.
 */
package app.dialog;

import birthday.card.maker.dialog.RatingDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;

public class RatingCompleteListener implements OnCompleteListener<DocumentReference> {

    public RatingCompleteListener(RatingDialog ratingDialog) {}

    @Override
    public void onComplete(Task<DocumentReference> task) {}
}
