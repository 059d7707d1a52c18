/*
 * Shows a bottom sheet that asks for a smiley rating and optional text. The submit button converts
 * the selected smiley into a score. A score of 5 opens the app's store listing. Any other selected
 * score is saved, with the text, as a new document in the Firestore feedbacks collection, and a
 * thank-you toast appears. Every submit and every close ends by dismissing the sheet.
 */
package birthday.card.maker.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import birthday.card.maker.R;

import app.dialog.RatingCompleteListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.FirebaseFirestore;
import com.hsalf.smileyrating.SmileyRating;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class RatingDialog extends BottomSheetDialogFragment {

    public ImageView closeButton;
    public AppCompatButton submitButton;
    public TextInputEditText feedbackInput;
    public SmileyRating ratingSmiley;
    public Context context;
    public FirebaseFirestore firestore;


    /**
     * Keeps the context for the toast and gets the Firestore instance once per dialog.
     */
    public RatingDialog(Context context) {
        this.context = context;
        firestore = FirebaseFirestore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are wired up in onViewCreated
        // after inflation.
        return inflater.inflate(R.layout.dialog_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeButton = view.findViewById(R.id.dialog_rating_close);
        submitButton = view.findViewById(R.id.dialog_rating_submit);
        feedbackInput = view.findViewById(R.id.dialog_rating_feedback);
        ratingSmiley = view.findViewById(R.id.dialog_rating_smileyrating);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmileyRating.Type selectedSmiley = ratingSmiley.getSelectedSmiley();
                int score;
                // No selection maps to -1; nothing is sent and the dialog only runs dismiss().
                if (SmileyRating.Type.NONE == selectedSmiley) {
                    score = -1;
                } else {
                    // Uses the library's own rating value for the chosen smiley, which decides the
                    // store-or-save branch below.
                    score = selectedSmiley.getRating();
                }

                if (score != -1) {

                    // A score of 5 opens the store page and stores no feedback; without an app
                    // for market links, the store's web page opens instead.
                    if (score == 5) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=birthday.card.maker")));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=birthday.card.maker")));
                        }
                    } else {
                        Map<String, Object> feedback = new HashMap<>();
                        // The score is stored as text, so 3 becomes the string "3".
                        feedback.put("rating", score + "");
                        // The typed text is saved as is, which can be an empty string if nothing
                        // was entered.
                        feedback.put("description", feedbackInput.getText().toString());

                        // New document with a random 20-character id
                        firestore.collection("feedbacks").add(feedback).addOnCompleteListener(new RatingCompleteListener(RatingDialog.this));

                        // The toast appears right after the write is queued, without waiting for
                        // it; the write's result goes only to RatingCompleteListener.
                        Toast.makeText(context, "Thanks for Reviewing", Toast.LENGTH_SHORT).show();
                    }

                }

                // Runs in every branch, including right after the store page has been launched.
                dismiss();

            }
        });
    }
}
