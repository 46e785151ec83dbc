package com.ixrania.surfie.interfaces;

import android.widget.ProgressBar;

/**
 * The sign-up screen takes the chosen password.
 */
public interface IPasswordSetter {
    void goodPassword(String password, ProgressBar progressBar);
}
