/*
 * Wraps a file message, built either from a received TIMMessage or from a local path for sending.
 * It shows the file name inside the chat bubble and can download the file into the Downloads
 * directory. The file element is read as element 0 of the message in both showMessage and save.
 * The path constructor therefore adds it as the first element.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.util.FileUtil;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 * 文件消息
 */
@SuppressWarnings("unused")
public class FileMessage extends Message {

    /**
     * 构造函数
     *
     * @param message 消息
     */
    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param filePath 文件路径
     */
    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem e = new TIMFileElem();
        e.setPath(filePath);
        // The name is the text after the last slash, e.g. "/sdcard/a.pdf" gives "a.pdf"; with no
        // slash lastIndexOf returns -1, so the whole path is kept.
        e.setFileName(filePath.substring(filePath.lastIndexOf("/")+1));
        message.addElement(e);
    }

    /**
     * 显示在界面上
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {

        clearView(viewHolder);

        TIMFileElem e = (TIMFileElem) message.getElement(0);

        // 显示文件
        TextView textView = new TextView(IMApplication.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The text is white in the user's own messages and black in others'.
        textView.setTextColor(IMApplication.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        String fileName = e.getFileName();
        textView.setText(fileName);
        getBubbleView(viewHolder).addView(textView);

        showStatus(viewHolder);

    }

    /**
     * 取消息摘要
     *
     * @return 消息摘要字符串
     */
    @Override
    public String getSummary() {
        return IMApplication.getContext().getString(R.string.summary_file);
    }

    /**
     * 保存文件消息
     */
    @Override
    public void save() {
        if (message != null) {
            final TIMFileElem e = (TIMFileElem) message.getElement(0);
            // The download is asynchronous and its result arrives in this callback: a download
            // error is only logged, while a failed write shows a toast.
            e.getFile(new TIMValueCallBack<byte[]>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(byte[] bytes) {
                    // Only the last path segment of the file name is used as the saved name, e.g.
                    // "docs/a.pdf" is saved as "a.pdf".
                    String[] fileDir = e.getFileName().split("/");
                    if (!FileUtil.createFile(bytes, fileDir[fileDir.length-1], Environment.DIRECTORY_DOWNLOADS)) {
                        // 保存失败
                        Toast.makeText(IMApplication.getContext(),
                                IMApplication.getContext().getString(R.string.save_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
