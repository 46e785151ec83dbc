package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.flow.IxraniaAccountManager;

/**
 * Sets the family-time mode of one child, or of all children with child id -1, with the message
 * the parent chose for the children (null for none).
 */
public class SetFamilyTimeModeRequest<T> extends BaseRequest<T> {

    public SetFamilyTimeModeRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.setFamilyTimeMode);
    }

    public SetFamilyTimeModeRequest<T> setData(int childId, int mode, String message, int status) {
        addParam("childId", childId);
        addParam("mode", mode);
        addParam("message", message);
        addParam("status", status);
        addParam("accountId", IxraniaAccountManager.getInstance().getAccountId());
        return this;
    }
}
