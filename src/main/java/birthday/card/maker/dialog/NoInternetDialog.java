/*
 * Shows a non-cancelable dialog with a single button. Clicking it dismisses the dialog and then
 * calls back the host through OnViewSavedListener. The host context is checked at construction, so
 * the click handler always has a listener.
 */
package birthday.card.maker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import birthday.card.maker.R;

public class NoInternetDialog extends AlertDialog {

    public AppCompatButton viewSavedButton;

    /**
     * The callback that the hosting context implements to react to the button.
     */
    public interface OnViewSavedListener{
        void onViewSaved();
    }

    public OnViewSavedListener listener;

    /**
     * The context, normally the hosting activity, must implement OnViewSavedListener, otherwise
     * construction fails with ClassCastException.
     */
    public NoInternetDialog(Context context) {
        super(context);
        if (context instanceof OnViewSavedListener){
            listener = ((OnViewSavedListener) context);
        }else {
            throw new ClassCastException("Implement Interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_no_internet_dialog);
        // Non-cancelable, so the button is the only way to close the dialog.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewSavedButton = findViewById(R.id.view_saved);
        viewSavedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the host's onViewSaved runs with the dialog already
                // closed.
                dismiss();
                listener.onViewSaved();
            }
        });
    }
}
