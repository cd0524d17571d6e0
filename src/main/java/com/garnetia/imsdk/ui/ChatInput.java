package com.garnetia.imsdk.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.viewinterface.ChatView;
import com.garnetia.imsdk.ui.model.ButtonEntity;

/** The chat screen's input: the text with its send button, and a row of function buttons. */
public class ChatInput extends RelativeLayout {
    public enum InputMode {
        NONE, TEXT, MORE
    }

    private final EditText editText;
    private final LinearLayout buttonPanel;
    private ChatView chatView;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        buttonPanel = (LinearLayout) findViewById(R.id.morePanel);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatView.sendText();
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputMode(buttonPanel.getVisibility() == VISIBLE ? InputMode.NONE : InputMode.MORE);
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /** One button per function ButtonListUtil holds. */
    public void buttonCreate() {
        buttonPanel.removeAllViews();
        for (final ButtonEntity entity : ButtonListUtil.getInstace().getButtons()) {
            TextView button = new TextView(getContext());
            button.setText(entity.getButtonName());
            button.setCompoundDrawablesWithIntrinsicBounds(0, entity.getButtonImage(), 0, 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(entity);
                }
            });
            buttonPanel.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void send(ButtonEntity entity) {
        switch (entity.getFunction()) {
            case CHAT_FUNCTION_REGISTER: chatView.sendRegister(); break;
            case CHAT_FUNCTION_PATIENT_INFO: chatView.sendPatientInfo(); break;
            case CHAT_FUNCTION_REFERRAL: chatView.sendReferral(); break;
            case CHAT_FUNCTION_BOTH_WAY_REFERRAL: chatView.sendBothWayReferral(); break;
            case CHAT_FUNCTION_OUTSIDE_INFO: chatView.sendOutsideInfo(); break;
            case CHAT_FUNCTION_INSPECT_REPORT: chatView.sendInspectReport(); break;
            case CHAT_FUNCTION_CHECKOUT_REPORT: chatView.sendCheckoutReport(); break;
            case CHAT_FUNCTION_PATIENT_REPORT: chatView.sendPatientReport(); break;
            case CHAT_FUNCTION_SHARE_CASE: chatView.sendShareCase(); break;
            case CHAT_FUNCTION_AUDIO_CHAT: chatView.sendAudioChat(); break;
            case CHAT_FUNCTION_VIDEO_CHAT: chatView.sendVideoChat(); break;
            case CHAT_FUNCTION_HOSPITAL_CERTIFICATE: chatView.sendHospitalCertificate(); break;
            case CHAT_FUNCTION_PHOTO: chatView.sendPhoto(); break;
            case CHAT_FUNCTION_IMAGE: chatView.sendImage(); break;
            default: break;
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputMode(InputMode mode) {
        buttonPanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
    }
}
