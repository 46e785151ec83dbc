/*
 * Collects a child's name and gender from the form and sends them as one add-child request,
 * together with the product id and the signed-in account id. The screen closes with RESULT_OK only
 * after the server answers well. A blank name stops at an error dialog before any request is made.
 * A bad status shows its text in a dialog and leaves the form open for another try.
 */
package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.AddChildRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

/**
 * Adds a child profile (name and gender) on the server and returns RESULT_OK once it exists.
 */
public class AddChildActivity extends BaseActivity {

    private EditText mName;
    private RadioButton mGirl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child_activity);
        mName = findViewById(R.id.add_child_name);
        mGirl = findViewById(R.id.add_child_girl);
    }

    /**
     * The add button's onClick.
     */
    public void onAddClick(View view) {
        // The name is trimmed, so a name of only spaces counts as empty and is rejected below.
        String name = mName.getText().toString().trim();
        if (name.isEmpty()) {
            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));
            return;
        }
        // Anything but the girl button checked, including no choice at all, is sent as BOY.
        Gender gender = mGirl.isChecked() ? Gender.GIRL : Gender.BOY;
        ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                DialogCreator.showErrorDialog(AddChildActivity.this, status.getString(AddChildActivity.this));
            }
        };
        // The gender goes as its enum name, for example "GIRL"; the request is built and filled
        // with setData before it is queued below.
        AddChildRequest<BaseResponse> request = new AddChildRequest<>(BaseResponse.class, listener,
                new ErrorDialogVolleyErrorListener(this), this, BaseRequest.UrlPrefix.DEV)
                .setData(getIxraNiaApplication().getProductId(),
                        IxraniaAccountManager.getInstance().getAccountId(), name, gender.name());
        // The tag ties this request to the screen's own Volley tag.
        request.setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.add_child_title);
    }

    @Override
    protected String getScreenName() {
        return "Add Child";
    }
}
