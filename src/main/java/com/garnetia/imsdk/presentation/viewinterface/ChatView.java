package com.garnetia.imsdk.presentation.viewinterface;

import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * Chat screen contract. It extends MvpView, so it fits wherever an MvpView is expected.
 */
public interface ChatView extends MvpView{
    void sendRegister();//注册
    void sendPatientInfo();//患者信息
    void sendReferral();//转诊单
    void sendBothWayReferral();//双向转诊单
    void sendOutsideInfo();//院外指导信息
    void sendInspectReport();//检查单
    void sendCheckoutReport();//化验单
    void sendPatientReport();//病历

    void sendShareCase();//分享病例
    void sendAudioChat();//语音会诊
    void sendVideoChat();//视频会诊
    void sendHospitalCertificate();//出院证明

    void sendPhoto();//图片（相册）
    void sendImage();//拍摄
    void sendFile();//发送文件
    void getUser(BaseUser mBaseUser);//获取用户信息
    void sendText();//发送文本信息


    void startSendVoice();//开始发送语音
    void endSendVoice();//结束发送语音
    void sendVideo(String path);//发送小视频
    void changeBackgroud();//转变背景
    void sending();//发送中
    void cancelSendVoice();//取消录音
    void cancelRelease();//放弃发送

    /**
     * Overloaded. This form adds one message, and the list form below fills the whole chat list.
     */
    void showMessage(TIMMessage msg);//写入单条消息到聊天列表
    void showMessage(List<TIMMessage> msgs);//初始化聊天列表
    void showDraft(TIMMessageDraft draft);//显示草稿
    void clearAllMessage();//清除所有消息
    void onSendMessageSuccess(TIMMessage msg);
    /**
     * code and desc describe the failure, and msg is the message that failed to send.
     */
    void onSendMessageFail(int code, String desc, TIMMessage msg);
}
