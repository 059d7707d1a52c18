/*
 * Full-screen, non-cancelable dialog whose single button asks the PermissionCallback to request a
 * permission.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import birthday.card.maker.R;

import app.callback.PermissionCallback;

public class PermissionDialog extends Dialog {

    public PermissionCallback permissionCallback;

    public PermissionDialog(Context context,
                            PermissionCallback permissionCallback) {
        super(context, R.style.MaterialNoActionTheme);
        // With cancel turned off, back and outside taps leave the dialog open; the button does not
        // dismiss it either, so closing it is up to the caller.
        setCancelable(false);
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);

        findViewById(R.id.btn_ask_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCallback.requestPermission();
            }
        });
    }
}
