package com.ixrania.surfie.interfaces;

import android.widget.ProgressBar;

/**
 * The sign-up screen takes the chosen secret question and answer.
 */
public interface ISecretQuestionSetter {
    void setQuestion(int questionId, int restoredQuestionId, String customQuestion, String answer,
            ProgressBar progressBar);
}
