package app.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.TemplateAdapter;
import app.model.GreetingsModel;

import birthday.card.maker.activity.ReadyMadeActivity;

import java.util.ArrayList;

public class ReadyMadeLoadListener implements d.d.b.b.n.d_2<d.d.e.y.z> {

  public final ReadyMadeActivity activity;

  public ReadyMadeLoadListener(ReadyMadeActivity activity) {this.activity = activity;}

  @Override public void a(d.d.b.b.n.i_2<d.d.e.y.z> task) {
    if (task.r()) {
      ArrayList<d.d.e.y.k_2> docs = (ArrayList<d.d.e.y.k_2>) (ArrayList) task.n().h();
      for (d.d.e.y.k_2 doc : docs) {
        String category = doc.g();
        String json = doc.h("json");
        String thumb = doc.h("thumbnail");
        GreetingsModel model = new GreetingsModel(thumb, json, category);
        activity.templates.add(model);
      }
      activity.templateAdapter = new TemplateAdapter(activity, activity.templates, activity);
      activity.recyclerView.setAdapter(activity.templateAdapter);
      activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
      activity.recyclerView.setHasFixedSize(false);
    }
  }
}
