/*
 * Receives only the successful result of an operation, typed as T.
 */
package com.ixrania.surfie.interfaces;

public interface IOnGoodResponseListener<T> {
    void onGoodResponse(T data);
}
