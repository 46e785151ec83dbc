/*
 * Shows the device list passed in the intent as a plain ListView whose rows carry a deactivate
 * button. A tap sends a delete-device request for that device's id, with the product id and the
 * account. On a good answer the adapter drops the device and the list redraws; on a bad one a
 * dialog shows the status text. The adapter is the state that the row clicks and the response
 * listener share.
 */
package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.DeleteDeviceRequest;
import com.ixrania.surfie.comm.responseentities.DeviceDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.DeleteDeviceResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

import java.util.ArrayList;

/**
 * The account's devices (the "deviceArray" extra), each with a button that deactivates it on the
 * server; a deactivated device leaves the list.
 */
public class DeviceListActivity extends BaseActivity {

    /**
     * Backed by the list from the extra; the success listener removes items from it.
     */
    private ArrayAdapter<DeviceDataResponseEntity> mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<DeviceDataResponseEntity> devices =
                (ArrayList<DeviceDataResponseEntity>) getIntent().getSerializableExtra("deviceArray");
        mAdapter = new ArrayAdapter<DeviceDataResponseEntity>(this, R.layout.device_list_row,
                R.id.device_row_name, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts the item's toString into
                // device_row_name; the device name is then written over it.
                View row = super.getView(position, convertView, parent);
                final DeviceDataResponseEntity device = getItem(position);
                ((TextView) row.findViewById(R.id.device_row_name)).setText(device.getName());
                // The listener is set again on every call because a recycled row would otherwise
                // keep the device of an earlier position.
                row.findViewById(R.id.device_row_deactivate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deactivate(device);
                    }
                });
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        setContentView(list);
    }

    /**
     * Each tap sends its own request; if two succeed for the same device, the second remove finds
     * nothing and leaves the list as it is.
     */
    private void deactivate(final DeviceDataResponseEntity device) {
        ResponseListener<DeleteDeviceResponse> listener = new ResponseListener<DeleteDeviceResponse>() {
            @Override
            public void onGoodResponse(DeleteDeviceResponse response) {
                // ArrayAdapter.remove drops the item and notifies the ListView, so the row
                // disappears without a reload.
                mAdapter.remove(device);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                DialogCreator.showErrorDialog(DeviceListActivity.this, status.getString(DeviceListActivity.this));
            }
        };
        DeleteDeviceRequest<DeleteDeviceResponse> request = new DeleteDeviceRequest<>(DeleteDeviceResponse.class,
                listener, new ErrorDialogVolleyErrorListener(this), this, BaseRequest.UrlPrefix.DEV)
                .setData(getIxraNiaApplication().getProductId(), IxraniaAccountManager.getInstance().getAccount(),
                        device.getPsDeviceId());
        request.setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.device_list_title);
    }

    @Override
    protected String getScreenName() {
        return "Device List";
    }
}
