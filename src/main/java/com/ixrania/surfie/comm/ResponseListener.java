package com.ixrania.surfie.comm;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;

/**
 * Receives a parsed server answer: status key 0 reaches onGoodResponse, any other status
 * onBadResponse.
 */
public interface ResponseListener<T> {
    void onGoodResponse(T response);

    void onBadResponse(StatusResponseEntity status);
}
