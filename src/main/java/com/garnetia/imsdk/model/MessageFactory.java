/*
 * Turns a received TIMMessage into the Message subclass that can render and summarize it, choosing
 * by the type of its first element. For custom elements, the element's bytes are decoded as UTF-8
 * JSON and the "msgType" field picks a more specific subclass. The class holds no state and cannot
 * be instantiated, and getMessage is its single entry point.
 */
package com.garnetia.imsdk.model;

import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

/**
 * 消息生成工厂类
 */
public class MessageFactory {
    private MessageFactory(){}

    /**
     * 分析TIMMessage返回合适的消息Message{@link Message}对象
     */
    public static Message getMessage(TIMMessage msg){
        Message message = null;

        // Only element 0 decides the subclass, so msg must contain at least one element and any
        // later elements do not affect the choice.
        switch (msg.getElement(0).getType()){
            case Text:
            case Face:
                message = new TextMessage(msg);
                break;
            case Image:
                message = new ImageMessage(msg);
                break;
            case Sound:
                message = new VoiceMessage(msg);
                break;
            case Video:
                message =  new VideoMessage(msg);
                break;
            case GroupTips:
                message =  new GroupTipMessage(msg);
                break;
            case ProfileTips:
            case File:
                message = new FileMessage(msg);
                break;
            case Custom:
                TIMCustomElem elem = (TIMCustomElem) msg.getElement(0);
                EnumDefineConfig.TIMElemType timElemType = null;

                // Any failure here, such as undecodable bytes, malformed JSON or a missing
                // "msgType", leaves timElemType null, so the message falls back to CustomMessage
                // below. For example, msgType "1" gives ReferenceMessage, "2" gives
                // ShareCaseMessage, and "3" gives CustomMessage.
                try {
                    String json = new String(elem.getData(), "UTF-8");
                    String msgType = new JSONObject(json).getString("msgType");
                    if ("1".equals(msgType)) {
                        timElemType = EnumDefineConfig.TIMElemType.TIMElem_Referral;
                    } else if ("2".equals(msgType)) {
                        timElemType = EnumDefineConfig.TIMElemType.TIMElem_ShareCase;
                    } else {
                        timElemType = null;
                    }
                } catch (Exception e) {
                }

                if (timElemType == EnumDefineConfig.TIMElemType.TIMElem_Referral) {
                    message = new ReferenceMessage(msg);
                } else if (timElemType == EnumDefineConfig.TIMElemType.TIMElem_ShareCase) {
                    message = new ShareCaseMessage(msg);
                } else {
                    message = new CustomMessage(msg);
                }
                break;
            // Element types not handled above yield null, so callers must check the result.
            default:
                message = null;
        }

        return message;
    }
}
