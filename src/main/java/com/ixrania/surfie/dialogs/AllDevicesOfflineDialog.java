/*
 * Shows a title-less dialog that cannot be dismissed by back or outside touch, asking whether to
 * turn off a child's device, and reports the choice to an IOfflineModeCallback. onCreate inflates
 * the layout first, then looks up views, attaches listeners and fills the title, because the later
 * steps need the view references. Every button goes through onClick, which forwards the choice and
 * then dismisses.
 */
package com.ixrania.surfie.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOfflineModeCallback;
import com.ixrania.surfie.views.CheckBoxView;

public class AllDevicesOfflineDialog extends Dialog implements View.OnClickListener {
    private IOfflineModeCallback callback;
    private Button btnConfirm;
    private Button btnConfirmWithMsg;
    private Button btnCancel;
    private CheckBoxView checkBoxView;
    private TextView title;
    private String childName;

    /**
     * Leaves callback and childName null: the layout's default title stays, and onClick returns
     * before dismiss().
     */
    public AllDevicesOfflineDialog(Context context) {
        super(context);
    }

    public AllDevicesOfflineDialog(Context context, IOfflineModeCallback callback, String childName) {
        super(context);
        this.callback=callback;
        this.childName=childName;
    }


    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_all_devices_offline);
        setCancelable(false);

        initUiRefs();
        setListeners();
        setData();
    }

    private void initUiRefs(){
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirmWithMsg = findViewById(R.id.btnConfirmWithMsg);
        btnCancel = findViewById(R.id.btnCancel);
        checkBoxView = findViewById(R.id.checkbox);
        title = findViewById(R.id.title);
    }
    private void setListeners(){
        btnConfirm.setOnClickListener(this);
        btnConfirmWithMsg.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }
    private void setData(){
        // With a null or empty name the title keeps the text from the layout.
        if(childName != null && !childName.isEmpty()){
            String str = getContext().getResources().getString(R.string.turn_off_child_device_right_now);
            // Substitutes the child's name for the literal token PS_PROFILE_NAME inside the string
            // resource.
            str = str.replace("PS_PROFILE_NAME", childName);
            title.setText(str);
        }
    }
    @Override
    public void onClick(View v) {
        if(callback == null)
            return;
        switch (v.getId()){
            case R.id.btnConfirm:
                // Both confirm paths pass the inverse of the checkbox, so a checked box sends
                // false.
                callback.onConfirm(!checkBoxView.isChecked());
                break;
            case R.id.btnConfirmWithMsg:
                callback.onConfirmWithMessage(!checkBoxView.isChecked());
                break;
            case R.id.btnCancel:
                callback.onCancel();
                break;
        }
        dismiss();
    }

}
