/*
 * Receives a dialog's outcome: a confirm, a confirm with a message, the chosen message, or a
 * cancel.
 */
package com.ixrania.surfie.interfaces;

/**
 * Choices of the family-time dialogs.
 */
public interface IOfflineModeCallback {
    void onConfirm(boolean doNotShowAgain);

    void onConfirmWithMessage(boolean doNotShowAgain);

    void onMessageSelected(String message);

    void onCancel();
}
