/*
 * Lets the user pick one of four preset messages or type a personal one, then hands the chosen
 * text to IOfflineModeCallback.onMessageSelected. Two pieces of state drive the dialog:
 * selectedMessageOption (0 for none, 1 to 4 for a preset) and the personal text field. Together
 * they set the confirm button's look through manageConfirmButtonState and decide what
 * getSelectedMessage returns. Preset taps only change the selection and highlighting. Cancel
 * reports onCancel and dismisses, while confirm dismisses only when there is non-empty text to
 * send.
 */
package com.ixrania.surfie.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOfflineModeCallback;

public class MessageOfflineDialog extends Dialog implements View.OnClickListener {
    private IOfflineModeCallback callback;
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnMsg1;
    private Button btnMsg2;
    private Button btnMsg3;
    private Button btnMsg4;
    private EditText personalMessage;
    /**
     * Set to 1 to 4 by setActiveView; nothing here resets it to 0 once a preset is picked.
     */
    private int selectedMessageOption = 0;

    public MessageOfflineDialog(Context context) {
        super(context);
    }

    public MessageOfflineDialog(Context context, IOfflineModeCallback callback) {
        super(context);
        this.callback=callback;
    }

    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_message_offline);
        setCancelable(false);

        initUiRefs();
        setListeners();
    }

    private void initUiRefs(){
        btnMsg1 = findViewById(R.id.msg1);
        btnMsg2 = findViewById(R.id.msg2);
        btnMsg3 = findViewById(R.id.msg3);
        btnMsg4 = findViewById(R.id.msg4);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);
        personalMessage = findViewById(R.id.personalMessage);
    }

    private void setListeners(){
        btnMsg1.setOnClickListener(this);
        btnMsg2.setOnClickListener(this);
        btnMsg3.setOnClickListener(this);
        btnMsg4.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Only afterTextChanged acts, re-evaluating the confirm button's style after every edit of
        // the personal message.
        personalMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                manageConfirmButtonState();
            }
        });
    }

    /**
     * Confirm looks disabled only when the text is empty and no preset is chosen. This is styling
     * only: the button stays clickable, and onClick checks the text separately. Example: with
     * preset 2 chosen, typing and then clearing the text keeps it looking enabled.
     */
    private void manageConfirmButtonState(){
        if(personalMessage.getText().toString().isEmpty() && selectedMessageOption == 0){
            btnConfirm.setBackground(getContext().getResources().getDrawable(R.drawable.shape_disabled_button));
            btnConfirm.setTextColor(Color.parseColor("#838894"));
        }else {
            btnConfirm.setBackground(getContext().getResources().getDrawable(R.drawable.shape_feedback_btn));
            btnConfirm.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback every tap is ignored, including preset selection, and the dialog cannot
        // close since it is not cancelable.
        if(callback == null)
            return;
        switch (v.getId()){
            case R.id.msg1:
                setActiveView(1, btnMsg1);
                break;
            case R.id.msg2:
                setActiveView(2, btnMsg2);
                break;
            case R.id.msg3:
                setActiveView(3, btnMsg3);
                break;
            case R.id.msg4:
                setActiveView(4, btnMsg4);
                break;
            case R.id.btnCancel:
                callback.onCancel();
                dismiss();
                break;
            case R.id.btnConfirm:
                String selectedMsg = getSelectedMessage();
                // An empty result (nothing typed and option 0) leaves the dialog open and calls
                // nothing.
                if(!selectedMsg.isEmpty()) {
                    dismiss();
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    callback.onMessageSelected(selectedMsg);
                }
                break;
        }
    }

    private void setActiveView(int selectedOption, Button btnMsg){
        // Order matters here: the option is stored before the confirm style is recomputed, and
        // clearAllViews resets all four buttons before the chosen one is highlighted; highlighting
        // first would be wiped.
        selectedMessageOption = selectedOption;
        clearAllViews();
        manageConfirmButtonState();
        btnMsg.setBackground(getContext().getResources().getDrawable(R.drawable.shape_selected_button));
        btnMsg.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void clearAllViews(){
        // Built from the fields on each call, so initUiRefs must have run first.
        Button[] views = {btnMsg1, btnMsg2, btnMsg3, btnMsg4};
        for(Button view : views){
            view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_feedback_btn));
            view.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    // a typed personal message takes precedence over the selected preset
    private String getSelectedMessage(){
        // Example: typed "hi" with option 3 chosen returns "hi"; empty text with option 3 returns
        // btnMsg3's label.
        String personalMsg = personalMessage.getText().toString();
        if(!personalMsg.isEmpty())
            return personalMsg;
        switch (selectedMessageOption){
            case 1:
                return btnMsg1.getText().toString();
            case 2:
                return btnMsg2.getText().toString();
            case 3:
                return btnMsg3.getText().toString();
            case 4:
                return btnMsg4.getText().toString();
        }
        // Reached when nothing is typed and selectedMessageOption is 0.
        return "";
    }


}
