package com.ixrania.surfie.comm.responses;

/**
 * Listener of the review request; it gets the parsed answer whatever its status.
 */
public interface FeedbackResponseListener<T> {
    void onGoodResponse(T response);

    void onBadResponse(T response);
}
