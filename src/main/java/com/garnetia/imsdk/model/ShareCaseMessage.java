/*
 * A chat message type for a shared patient case, stored as JSON in a custom element whose desc is
 * "ShareCaseMessage". Outgoing construction writes msgType, patientName, idCard and patientId,
 * while received messages are wrapped as they are and parsed each time they are displayed.
 * Rendering shows the patient name and wires two text views, patient info and report, to the same
 * click path. clickShareCaseMessage looks up the patient's id card number over HTTP and writes it
 * into the parsed object. sendClickRequestByShareCaseMessage then hands that object to the
 * application's chat listener, together with the function type of the view that was clicked.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.imapplistener.HRIMChatListener;
import com.garnetia.imsdk.imapplistener.MBIMListener;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCaseMessage extends Message {

    private String TAG = getClass().getSimpleName();

    private String desc;
    private String data;

    /**
     * If building the JSON fails, the error is logged and an element with an empty payload is
     * still added.
     */
    public ShareCaseMessage(ShareCaseRequestDto dto) {
        message = new TIMMessage();
        JSONObject jsonObject = new JSONObject();
        String json = "";

        try {
            jsonObject.put("msgType", EnumDefineConfig.TIMElemType.TIMElem_ShareCase.ordinal());
            jsonObject.put("patientName", dto.getName());
            jsonObject.put("idCard", dto.getIdCard());
            jsonObject.put("patientId", dto.getHerenId());

            json = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        elem.setDesc("ShareCaseMessage");
        message.addElement(elem);
    }

    public ShareCaseMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Absent keys become empty strings, and malformed JSON returns null.
     */
    private ShareCaseRequestDto parse(String json) {
        ShareCaseRequestDto dto = new ShareCaseRequestDto();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String name = jsonObject.has("patientName") ? jsonObject.getString("patientName") : "";
            dto.setName(name);
            String idCard = jsonObject.has("idCard") ? jsonObject.getString("idCard") : "";
            dto.setIdCard(idCard);
            String herenId = jsonObject.has("patientId") ? jsonObject.getString("patientId") : "";
            dto.setHerenId(herenId);
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
            dto = null;
        }

        return dto;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context m_context) {
        //清空界面
        clearView(viewHolder);
        View custom = LayoutInflater.from(m_context).inflate(R.layout.item_sharecase_message, null);
        TIMCustomElem e = (TIMCustomElem) message.getElement(0);
        ShareCaseRequestDto model = null;

        try {
            // A decoding failure is logged and leaves model null.
            model = parse(new String(e.getData(), "UTF-8"));
        } catch (IOException e1) {
            Log.e(TAG, "parse json error");
        }

        // With a null model, the default name text stays and both click handlers still run with a
        // null dto.
        if (model != null) {
            TextView tv_name = (TextView) custom.findViewById(R.id.tv_chat_from_share_case_patientName);
            tv_name.setText(model.getName());
        }

        RelativeLayout bubbleLayout = new RelativeLayout(IMApplication.getContext());
        bubbleLayout.setBackgroundResource(message.isSelf()?R.drawable.bg_bubble_custom_msg_myself:R.drawable.bg_bubble_custom_msg_other);
        bubbleLayout.addView(custom, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(bubbleLayout);
        showStatus(viewHolder);

        // Both views share the same model object, so an idCard written during one click is also
        // seen by the other view.
        TextView patientInfo = (TextView) custom.findViewById(R.id.tv_chat_from_share_case_patientInfo);
        TextView report = (TextView) custom.findViewById(R.id.tv_chat_from_share_case_report);

        // Both views use the same click path and differ only in the function type passed to the
        // listener.
        setShareCaseEvent(patientInfo, model, m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
        setShareCaseEvent(report, model, m_context, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
    }

    @Override
    public String getSummary() {
        return "[共享病历消息]";
    }

    @Override
    public void save() {

    }

    /**
     * The dto, context and type are captured as finals so the anonymous listener can use them when
     * the view is clicked.
     */
    private void setShareCaseEvent(View view, final ShareCaseRequestDto dto, final Context context, final EnumDefineConfig.MBIMChatFunction type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareCaseMessage(dto, context, type);
            }
        });
    }

    /**
     * 查询患者身份证号后发送点击事件
     */
    public void clickShareCaseMessage(final ShareCaseRequestDto mDto, final Context context, final EnumDefineConfig.MBIMChatFunction type) {
        // With a null dto, the lookup is still sent with an empty herenId and the listener later
        // receives null.
        Map<String, Object> map = new HashMap<>();
        map.put("herenId", mDto == null ? "" : mDto.getHerenId());
        FriendHttpService.getInstance().getUserInfo(map, new JSONObjectListener() {
            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject response) {
                // When code is "0", the idCard from the data object replaces the parsed one. Any
                // other code clears it to "". In both cases the click is then forwarded.
                String code = response.getString("code");
                if (mDto != null) {
                    if ("0".equals(code)) {
                        com.alibaba.fastjson.JSONObject jsonObject = response.getJSONObject("data");
                        String idCard = jsonObject.getString("idCard");
                        mDto.setIdCard(idCard);
                    } else {
                        mDto.setIdCard("");
                    }
                }
                sendClickRequestByShareCaseMessage(mDto,context,type);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (mDto != null) {
                    mDto.setIdCard("");
                }
                sendClickRequestByShareCaseMessage(mDto,context,type);
            }
        });
    }

    /**
     * The listener is read when this is called. With no listener registered the click is dropped
     * silently, and the callback's success and failure results are ignored.
     */
    public void sendClickRequestByShareCaseMessage(final ShareCaseRequestDto mDto, final Context context, final EnumDefineConfig.MBIMChatFunction type) {

        HRIMChatListener listener = IMApplication.getInstance().getListener();

        if (listener != null) {
            listener.onClick(context, type, mDto,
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
}
