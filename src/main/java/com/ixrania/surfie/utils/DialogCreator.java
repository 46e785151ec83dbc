/*
 * Every public method builds its dialog the same way: create inflates the layout and hides the
 * cancel button, setButton then labels and reveals each button it is given, and show displays the
 * result. A button that is never passed to setButton stays hidden, so one-button dialogs need no
 * extra step. The public methods differ only in the strings and listeners they pass, and two of
 * them also make links clickable or set how the dialog may be cancelled.
 */
package com.ixrania.surfie.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

/**
 * The app's message dialogs, all on one layout: a title, a message and the buttons
 * error_dialog_ok and error_dialog_cancel. A button's listener gets the button itself, so one
 * listener can tell the two apart by id. Nothing is shown on a screen that is finishing.
 */
public class DialogCreator {

    private static Dialog create(Activity activity, String title, CharSequence message) {
        Dialog dialog = new Dialog(activity);
        // Dropping the window's own title bar leaves dialog_title as the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        TextView titleView = dialog.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty title hides the row instead of leaving a blank gap, which is why the
        // untitled variants pass null.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        // Hidden here so that one-button dialogs show only OK; a later setButton on
        // error_dialog_cancel makes it visible again.
        dialog.findViewById(R.id.error_dialog_cancel).setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Labels a button, shows it, and has it run the listener (when there is one) and close the
     * dialog.
     */
    private static void setButton(final Dialog dialog, int buttonId, String text,
            final View.OnClickListener listener) {
        Button button = dialog.findViewById(buttonId);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first and happens even with a null listener, so pressing any
                // button closes the dialog before the listener's code runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    private static void show(Activity activity, Dialog dialog) {
        // On a finishing screen the built dialog is simply dropped, and none of its listeners ever
        // run.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private static void showOneButton(Activity activity, String title, CharSequence message,
            String button, View.OnClickListener listener) {
        Dialog dialog = create(activity, title, message);
        setButton(dialog, R.id.error_dialog_ok, button, listener);
        show(activity, dialog);
    }

    public static void showErrorDialog(Activity activity, String message) {
        // With no listener, OK only closes the dialog.
        showOneButton(activity, null, message, activity.getString(R.string.error_dialog_ok), null);
    }

    public static void showErrorDialogClickListener(Activity activity, String message,
            View.OnClickListener listener) {
        showOneButton(activity, null, message, activity.getString(R.string.error_dialog_ok), listener);
    }

    public static void showMessageDialog(Activity activity, String message, String title) {
        showOneButton(activity, title, message, activity.getString(R.string.error_dialog_ok), null);
    }

    /**
     * The single button carries the sign-in label, and the listener decides what pressing it does.
     */
    public static void showAccountAlreadyExistDialog(Activity activity, View.OnClickListener listener) {
        showOneButton(activity, null, activity.getString(R.string.account_already_exists),
                activity.getString(R.string.sign_in_sign_in), listener);
    }

    public static void showNotificationDialogOnClick(Activity activity, String title, String message,
            String button, View.OnClickListener listener) {
        showOneButton(activity, title, message, button, listener);
    }

    public static void showAboutDialog(Activity activity, String version, String device, String deviceId) {
        // Each value goes on its own line of the message, in the order version, device, device id.
        showOneButton(activity, null, version + "\n" + device + "\n" + deviceId,
                activity.getString(R.string.error_dialog_ok), null);
    }

    public static void showLinkedErrorOnClickListener(Activity activity, CharSequence message,
            View.OnClickListener listener) {
        Dialog dialog = create(activity, null, message);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setMovementMethod(LinkMovementMethod.getInstance());
        setButton(dialog, R.id.error_dialog_ok, activity.getString(R.string.error_dialog_ok), listener);
        show(activity, dialog);
    }

    /**
     * The button text goes on the OK button; a cancel button is added. Both reach the listener.
     */
    public static void showNotificationDialogGlobalListener(Activity activity, String title, String message,
            String button, View.OnClickListener listener) {
        Dialog dialog = create(activity, title, message);
        setButton(dialog, R.id.error_dialog_ok, button, listener);
        // The cancel label always comes from resources, so callers choose only the OK text.
        setButton(dialog, R.id.error_dialog_cancel, activity.getString(R.string.mobile_dialog_cancel), listener);
        show(activity, dialog);
    }

    public static void showGeneralMessageDialog(Activity activity, String message, String yes, String no,
            View.OnClickListener yesListener, View.OnClickListener noListener) {
        Dialog dialog = create(activity, null, message);
        // Each button has its own listener, so no id check is needed, and a null listener makes
        // that button just close the dialog.
        setButton(dialog, R.id.error_dialog_ok, yes, yesListener);
        setButton(dialog, R.id.error_dialog_cancel, no, noListener);
        show(activity, dialog);
    }

    /**
     * A dialog with a subtitle and a footer around the message (each left out when empty), and a
     * cancel button when two buttons are asked for. Both buttons reach the listener.
     */
    public static void showNotificationDialogOnClick4(Activity activity, String title, String subtitle,
            String message, String okText, View.OnClickListener listener, String cancelText,
            boolean cancelable, String footer, int buttonCount, boolean canceledOnTouchOutside) {
        StringBuilder text = new StringBuilder();
        // Neither subtitle nor footer may be null, because isEmpty is called on them directly. For
        // example, subtitle "A", message "B" and footer "" give "A\nB".
        if (!subtitle.isEmpty()) {
            text.append(subtitle).append("\n");
        }
        text.append(message);
        if (!footer.isEmpty()) {
            text.append("\n").append(footer);
        }
        Dialog dialog = create(activity, title, text);
        setButton(dialog, R.id.error_dialog_ok, okText, listener);
        // Any buttonCount other than 2 leaves only OK, with cancel still hidden from create.
        if (buttonCount == 2) {
            setButton(dialog, R.id.error_dialog_cancel, cancelText, listener);
        }
        // Cancelling by back key or by an outside touch closes the dialog without pressing a
        // button, so the listener is not called in that case.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show(activity, dialog);
    }
}
