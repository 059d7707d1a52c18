package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import birthday.card.maker.R;

import com.google.android.material.textfield.TextInputEditText;

public class RenameGreetingDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public String label = "";
    public RenameListener listener;

    public interface RenameListener {
        public void onLabelSaved(String label);
        public void onDismissed();
    }

    /**
     * The context argument is not stored.
     */
    public RenameGreetingDialog(Context context, String label, RenameListener listener) {
        this.label = label;
        this.listener = listener;
    }

    /** The system restores the dialog through this one, after rotation or process death. */
    public RenameGreetingDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // normal style with the dialog theme
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        // A restored dialog has no listener to save through, so it closes; Save opens a new one.
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.rename_greeting_bottom_modal, container, false);

        final TextInputEditText labelInput = v.findViewById(R.id.edit_label_alarm_bottom_modal);
        labelInput.setText(label);
        Button saveButton = v.findViewById(R.id.btn_save_label_alarm);
        Button cancelButton = v.findViewById(R.id.btn_cancel_label_alarm);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected, so text made only of spaces is saved. An empty
                // field shows the enter_label error and the dialog stays open.
                if (!labelInput.getText().toString().equals("")) {
                    // dismiss() runs before onLabelSaved receives the new label.
                    dismiss();
                    listener.onLabelSaved(labelInput.getText().toString());
                } else {
                    labelInput.setError(getString(R.string.enter_label));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // SOFT_INPUT_ADJUST_RESIZE resizes the window when the soft keyboard opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancel ends here too, so the listener is notified once on either path.
        if (listener != null) listener.onDismissed();
        super.onDismiss(dialog);
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
