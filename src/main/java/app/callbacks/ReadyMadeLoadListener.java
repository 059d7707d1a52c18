/*
 * Turns the result of a Firestore collection query into ReadyMadeActivity's template grid. Each
 * document becomes a GreetingsModel built from its thumbnail and json strings and its id, appended
 * to whatever the activity's templates list already holds. A TemplateAdapter over that list is
 * then attached to the recycler view in a two-column grid. A failed query changes nothing.
 */
package app.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.TemplateAdapter;
import app.card.core.model.GreetingsModel;

import birthday.card.maker.activity.ReadyMadeActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class ReadyMadeLoadListener implements OnCompleteListener<QuerySnapshot> {

  public final ReadyMadeActivity activity;

  public ReadyMadeLoadListener(ReadyMadeActivity activity) {this.activity = activity;}

  @Override public void onComplete(Task<QuerySnapshot> task) {
    if (task.isSuccessful()) {
      List<DocumentSnapshot> docs = task.getResult().getDocuments();
      for (DocumentSnapshot doc : docs) {
        // The document id itself is used as the category; a missing json or thumbnail field gives
        // null for that value.
        String category = doc.getId();
        String json = doc.getString("json");
        String thumb = doc.getString("thumbnail");
        GreetingsModel model = new GreetingsModel(thumb, json, category);
        activity.templates.add(model);
      }
      // The adapter is built after the loop and gets the activity both as context and as a third
      // argument.
      activity.templateAdapter = new TemplateAdapter(activity, activity.templates, activity);
      activity.recyclerView.setAdapter(activity.templateAdapter);
      activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
      activity.recyclerView.setHasFixedSize(false);
    }
  }
}
