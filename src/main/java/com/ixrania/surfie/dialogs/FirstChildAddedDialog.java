/*
 * Builds a dialog without a title from the shared dialog_message layout and fills in its title, a
 * message with the child's name, and two relabelled buttons. Confirm dismisses the dialog and then
 * calls onConfirm. The cancel button and back both go through the dialog's cancel path, so
 * onCancel fires from the one cancel listener.
 */
package com.ixrania.surfie.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

/**
 * Tells the parent that the first child was added and offers to add another one. Cancelling,
 * by its button or by back, reaches onCancel.
 */
public class FirstChildAddedDialog extends android.app.Dialog {

    public interface OnFirstChildAddedCallback {
        void onCancel();

        void onConfirm();
    }

    public FirstChildAddedDialog(Context context, String childName, final OnFirstChildAddedCallback callback) {
        super(context);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.first_child_added_title);
        ((TextView) findViewById(R.id.dialog_message)).setText(
                context.getString(R.string.first_child_added_text, childName));
        Button confirm = findViewById(R.id.error_dialog_ok);
        confirm.setText(R.string.first_child_added_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so confirming never also calls
                // onCancel.
                dismiss();
                callback.onConfirm();
            }
        });
        Button cancel = findViewById(R.id.error_dialog_cancel);
        cancel.setText(R.string.first_child_added_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the cancel listener registered below and then dismisses the
                // dialog.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }
}
