/*
 * Inflates the chat input layout and routes every user action to the ChatView given through
 * setChatView: sending text, recording voice while a button is held, and the function buttons. The
 * function panel is rebuilt from ButtonListUtil's shared list each time buttonCreate runs, with a
 * fixed file button last. setInputMode is the one place that switches the visibility of the panel,
 * the text field and the hold-to-talk button. setChatView must be called before any click, touch
 * or edit, because every listener calls chatView without a null check.
 */
package com.garnetia.imsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.viewinterface.ChatView;
import com.garnetia.imsdk.ui.model.ButtonEntity;

/**
 * The chat screen's input: the text with its send button, or the hold-to-talk button (slide up to
 * cancel), and a panel of function buttons with the file button.
 */
public class ChatInput extends RelativeLayout implements TextWatcher {
    /**
     * Only MORE leaves the function panel open; NONE and MORE leave the text-or-voice choice as it
     * was.
     */
    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    /** The request code of the camera's video recording; the chat screen sends what it returns. */
    public static final int VIDEO_RECORD = 500;

    private final EditText editText;
    private final TextView voiceButton, voiceSwitch;
    private final LinearLayout buttonPanel;
    private ChatView chatView;
    /** The finger slid up off the hold-to-talk button: letting go cancels. */
    private boolean voiceCancel;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the ids below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        // This view is its own watcher, so each edit reaches onTextChanged.
        editText.addTextChangedListener(this);
        voiceButton = (TextView) findViewById(R.id.btn_voice_hold);
        voiceSwitch = (TextView) findViewById(R.id.btn_voice);
        buttonPanel = (LinearLayout) findViewById(R.id.morePanel);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing; sendText takes no argument, so the ChatView has to
                // read the text back itself, for example through getText.
                if (editText.getText().length() > 0) chatView.sendText();
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: a visible panel closes through NONE, and a hidden one opens
                // through MORE.
                setInputMode(buttonPanel.getVisibility() == VISIBLE ? InputMode.NONE : InputMode.MORE);
            }
        });
        voiceSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hold button's current visibility decides the toggle: if voice is showing it
                // goes back to TEXT, otherwise it switches to VOICE.
                setInputMode(voiceButton.getVisibility() == VISIBLE ? InputMode.TEXT : InputMode.VOICE);
            }
        });
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action keeps the whole gesture on this button, so MOVE,
                // UP and CANCEL all arrive here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press starts out not cancelled, whatever the previous gesture ended
                        // in.
                        voiceCancel = false;
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Acts only when the finger crosses the button's top edge (a y below 0
                        // lies above the button), not on every move. Example: down at y=20, then a
                        // move to y=-5 sets voiceCancel and calls cancelSendVoice once; a move
                        // back to y=10 clears it and calls changeBackgroud once.
                        if (voiceCancel != event.getY() < 0) {
                            voiceCancel = event.getY() < 0;
                            if (voiceCancel) chatView.cancelSendVoice();
                            else chatView.changeBackgroud();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A system cancel is handled like a release above the button:
                        // cancelRelease runs before endSendVoice in both cases, while a normal
                        // release on the button calls only endSendVoice.
                        if (voiceCancel || event.getAction() == MotionEvent.ACTION_CANCEL) chatView.cancelRelease();
                        chatView.endSendVoice();
                        break;
                }
                return true;
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /** One button per function ButtonListUtil holds, then the file button. */
    public void buttonCreate() {
        // Clears first, so repeated calls rebuild the panel instead of appending to it.
        buttonPanel.removeAllViews();
        // Reads the shared list at call time; buttons added to ButtonListUtil later appear only
        // after the next buttonCreate.
        for (final ButtonEntity entity : ButtonListUtil.getInstace().getButtons()) {
            addButton(entity.getButtonName(), entity.getButtonImage(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(entity);
                }
            });
        }
        // The file button is always last and always present, even when the list is empty.
        addButton(getContext().getString(R.string.chat_file), R.drawable.ic_chat_function, new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatView.sendFile();
            }
        });
    }

    private void addButton(String name, int image, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(name);
        button.setGravity(android.view.Gravity.CENTER);
        // Puts the image resource above the label; 0 means no drawable on the other sides.
        button.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives every button an equal share of the panel's width.
        buttonPanel.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void send(ButtonEntity entity) {
        // Switching on a null function throws a NullPointerException, so every entity needs a
        // function set.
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
            case CHAT_FUNCTION_VIDEO:
                // The camera records the video; the chat screen gets it under VIDEO_RECORD.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Starts the camera only when some activity can handle the intent, otherwise the
                // tap does nothing; the cast below requires the view's context to be an Activity.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    ((Activity) getContext()).startActivityForResult(intent, VIDEO_RECORD);
                }
                break;
            // Functions without a case here do nothing when tapped.
            default: break;
        }
    }

    /**
     * Returns the field's live Editable, so changes made to it show in the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** NONE closes the function panel; TEXT and VOICE switch between typing and holding to talk. */
    public void setInputMode(InputMode mode) {
        // Every mode sets the panel's visibility, so any mode other than MORE closes it.
        buttonPanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        if (mode == InputMode.TEXT || mode == InputMode.VOICE) {
            editText.setVisibility(mode == InputMode.TEXT ? VISIBLE : GONE);
            voiceButton.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
            // The switch's label names the mode a tap would go to: in TEXT it offers voice, in
            // VOICE the keyboard.
            voiceSwitch.setText(mode == InputMode.TEXT ? R.string.chat_voice : R.string.chat_keyboard);
        }
    }

    /** Typing tells the peer. */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit that leaves text, including setText from code; an edit that empties
        // the field sends nothing.
        if (s.length() > 0) chatView.sending();
    }

    /**
     * Nothing needs doing before a change; only onTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
