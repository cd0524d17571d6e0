/*
 * A chat message type for referrals, carried as JSON in a custom element. One constructor builds
 * an outgoing message whose element holds msgType, patientName and patientId. The other wraps a
 * received message, as MessageFactory does. On display, the first element's bytes are parsed to
 * fill in the patient name, and a click on the card passes the parsed data to the chat listener
 * registered with the application.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.imapplistener.HRIMChatListener;
import com.garnetia.imsdk.imapplistener.MBIMListener;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceMessage extends Message {
    private String TAG = getClass().getSimpleName();

    private String desc;
    private String data;

    /**
     * If building the JSON fails, the error is logged and an element with an empty payload is
     * still added to the message.
     */
    public ReferenceMessage(ReferenceRequestDto dto) {
        message = new TIMMessage();
        JSONObject jsonObject = new JSONObject();
        String json = "";

        try {
            jsonObject.put("msgType", EnumDefineConfig.TIMElemType.TIMElem_Referral.ordinal());
            jsonObject.put("patientName", dto.getName());
            jsonObject.put("patientId", dto.getHerenId());
            json = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        message.addElement(elem);
    }

    public ReferenceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Missing keys become empty strings rather than errors. Only malformed JSON returns null,
     * which showMessage treats as having no name to show.
     */
    public ReferenceRequestDto parse(String json) {
        ReferenceRequestDto dto = new ReferenceRequestDto();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String name = jsonObject.has("patientName") ? jsonObject.getString("patientName") : "";
            dto.setName(name);
            String herenId = jsonObject.has("patientId") ? jsonObject.getString("patientId") : "";
            dto.setPatientId(herenId);
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            dto = null;
        }

        return dto;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context m_Context) {
        //清空界面
        clearView(viewHolder);
        // A fresh card is inflated on every bind after clearView empties the holder, so recycled
        // rows do not keep an old card.
        View custom = LayoutInflater.from(m_Context).inflate(R.layout.item_reference_message, null);
        // Assumes element 0 is a custom element, which holds for messages that MessageFactory
        // routes here.
        TIMCustomElem e = (TIMCustomElem) message.getElement(0);
        ReferenceRequestDto model = null;

        try {
            // The checked exception from decoding with a named charset is an IOException, so it is
            // caught here, and model then stays null.
            model = parse(new String(e.getData(), "UTF-8"));
        } catch (IOException e1) {
            Log.e(TAG, "parse json error");
        }


        // With a null model, the layout's default text remains and clicks still fire with a null
        // dto.
        if (model != null) {
            TextView tv_name = (TextView) custom.findViewById(R.id.tv_chat_from_referral_patientName);
            tv_name.setText(model.getName());
        }

        // The bubble background depends on whether the current user sent the message.
        RelativeLayout bubbleLayout = new RelativeLayout(IMApplication.getContext());
        final ReferenceRequestDto mDto = model;

        LinearLayout valid_view = (LinearLayout) custom.findViewById(R.id.chat_from_warp_view);
        //添加消息内容布局
        bubbleLayout.setBackgroundResource(message.isSelf()?R.drawable.bg_bubble_custom_msg_myself:R.drawable.bg_bubble_custom_msg_other);
        bubbleLayout.addView(custom, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(bubbleLayout);
        showStatus(viewHolder);
        // The listener is fetched at click time, so one registered after binding is still used.
        // Without a listener the click does nothing, and the callback's results are ignored.
        valid_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HRIMChatListener listener = IMApplication.getInstance().getListener();

                if (listener != null) {
                    listener.onClick(m_Context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFER_MESSAGE, mDto,
                            new MBIMListener<Map>() {
                                @Override
                                public void OnSuccess(Map o) {

                                }

                                @Override
                                public void OnFailed(int code, String msg) {

                                }
                            });
                }
            }
        });

    }

    @Override
    public String getSummary() {
        return "[转诊消息]";
    }

    @Override
    public void save() {

    }

}
