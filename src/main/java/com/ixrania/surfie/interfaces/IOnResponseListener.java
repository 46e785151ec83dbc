/*
 * Works like IOnGoodResponseListener, with a second callback that gets a refused request's status
 * entity.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;

public interface IOnResponseListener<T> {
    void onGoodResponse(T data);

    void onBadResponse(StatusResponseEntity error);
}
