package app.dialog;

import birthday.card.maker.dialog.RatingDialog;

/**
 * The completion callback has an empty body, and the dialog passed in is not stored.
 */
public class RatingCompleteListener implements d.d.b.b.n.d_2<d.d.e.y.j_2> {

    public RatingCompleteListener(RatingDialog ratingDialog) {}

    @Override
    public void a(d.d.b.b.n.i_2<d.d.e.y.j_2> task) {}
}
