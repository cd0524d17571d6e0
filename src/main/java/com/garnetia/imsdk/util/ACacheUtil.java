/*
 * Loads avatar bitmaps from a local SD-card file, Glide or a plain HTTP connection; asks a remote
 * service for a user's herenId and image URL; and keeps serializable objects in a private
 * SharedPreferences file as uppercase hex text. getAvatarUrl first asks SaveBitmapUtil for the
 * named file. Failing that, it downloads through getGlideBitmap, saves the result and reads the
 * file back, so any bitmap it returns comes from the stored file. saveObject serializes with Java
 * object streams and encodes the bytes with bytesToHexString, and readObject reverses both steps
 * with StringToBytes. Both use the file named by FILENAME. Most failures are printed and turn into
 * a null result rather than being thrown.
 */
package com.garnetia.imsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.http.HerenUserInfoService;
import com.garnetia.imsdk.presentation.http.JSONUtil.TypeUtils;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.cache.ACache;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

public class ACacheUtil {
    private static ACache mCache;
    private static BaseUser users;
    private static Handler handler = new Handler();
    private static Bitmap bitmap = null;
    /**
     * 获取用户头像 传递过来的 imageUrl
     * 1.从SD卡中拿去图片
     * 2.通过glide下载后保存到SD卡中 再去读去图片
     * 3.返回bitmap
     *
     * @param context
     * @param filename
     * @param imageUrl
     * @return
     */
    public static Bitmap getAvatarUrl(Context context, String filename, String imageUrl) {
        Bitmap imageFromSDCard;
        if (SaveBitmapUtil.getImageFromSDCard(filename) != null) {
            imageFromSDCard = SaveBitmapUtil.getImageFromSDCard(filename);
        } else {
            // If the Glide download fails or gives null, nothing is saved, and any exception here
            // is printed. Control still reaches the reread below, which then returns null.
            try {
                if (getGlideBitmap(context, imageUrl) != null) {
                    SaveBitmapUtil.saveImage(getGlideBitmap(context, imageUrl), filename);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 判断是否下载成功
            imageFromSDCard = SaveBitmapUtil.getImageFromSDCard(filename);
        }
        return imageFromSDCard;
    }



    /**
     * Blocks the calling thread until Glide has loaded the image at its original size. An
     * interrupted or failed load is printed and yields null.
     */
    public static Bitmap getGlideBitmap(Context context, String imageUrl) {
        Bitmap mbitmap = null;
        try {
            mbitmap = Glide.with(context).load(imageUrl).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return mbitmap;
    }

    public static Bitmap getBitmap(String imageUrl) {
        Bitmap bm = null;
        try {
            URL URL = new URL(imageUrl);
            URLConnection conn = URL.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            int length = http.getContentLength(); //图片文件总大小

            conn.connect();
            // 获取图片文件
            InputStream is = conn.getInputStream();
            // When the server reports a positive content length, the buffer is sized to hold the
            // whole image. An unknown length, reported as -1, falls back to the default buffer
            // size.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Each call returns a new user of its own at once. Its herenId and imageUrl are set only when
     * the service answers with code "0".
     */
    public static BaseUser getUserInfo(String herenId) {
        final BaseUser users = new BaseUser();
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("herenId", herenId);
        HerenUserInfoService.getInstance().getHerenUserInfo(stringObjectHashMap, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                if (code.equals("0")) {
                    JSONObject data = response.getJSONObject("data");
                    BaseUser baseUser = TypeUtils.castToJavaBean(data, BaseUser.class);
                    users.setHerenId(baseUser.getHerenId());
                    users.setImageUrl(baseUser.getImageUrl());
                } else {
                    String message = response.getString("message");
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
        return users;
    }

    /**
     * Names the private SharedPreferences file that saveObject writes and readObject reads, so an
     * object is found only under the key it was saved with.
     */
    private static String FILENAME = "FriendProfile";

    //保存obj对象
    public static void saveObject(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        ByteArrayOutputStream bos;
        try {
            bos = new ByteArrayOutputStream();
            // value and everything it references must be Serializable. Otherwise writeObject
            // throws an IOException subclass, which is logged, and nothing is stored.
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(value);
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            editor.putString(key, bytesToHexString);
            // commit writes to storage synchronously before it returns.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    /**
     * Each byte becomes exactly two uppercase hex digits, so the output is twice as long as the
     * input. A null array gives null, and an empty array gives an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        String stringBuilder;
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(src.length);
        String sTemp;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "ff"
            // rather than "ffffffff". Byte 10 prints "a", which the padding below turns into "0A".
            sTemp = Integer.toHexString(0xFF & src[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        stringBuilder = sb.toString();
        return stringBuilder;
    }

    /**
     * 读取
     *
     * @param context
     * @param key
     * @return
     */
    public static Object readObject(Context context, String key) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
            // Returns null when the key is absent, when its value is empty, or when
            // deserialization throws. Otherwise the hex text is turned back into bytes before the
            // object stream reads the object.
            if (sharedPreferences.contains(key)) {
                String object = sharedPreferences.getString(key, "");
                if (TextUtils.isEmpty(object)) {
                    return null;
                } else {
                    byte[] StringToBytes = StringToBytes(object);
                    ByteArrayInputStream bis = new ByteArrayInputStream(StringToBytes);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    return ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses bytesToHexString, and accepts either letter case because the text is uppercased and
     * trimmed first. An odd length or any non-hex character returns null.
     */
    public static byte[] StringToBytes(String src) {
        byte[] bytes = null;
        // 1、先去除字符串中的多余的空格
        // 2、不区分大小写
        src = src.toUpperCase().trim();
        int length = src.length();

        // 十六进制两位一个字节，所以字符串的长度不能是奇数
        if ((length & 1) != 0) {
            return null;
        }
        bytes = new byte[length >> 1];
        // Each pass reads two characters, because i advances once inside the body and once in the
        // loop header. After the inner ++i, i is odd, so i >> 1 is the byte index. For "0A1F",
        // characters 2 and 3 give i = 3 and fill bytes[1] with 0x1F.
        for (int i = 0, index; i < length; ++i) {
            char ch = src.charAt(i);
            int a = 0;
            if (ch >= '0' && ch <= '9') {
                a = ch - '0';
            } else if (ch >= 'A' && ch <= 'F') {
                a = ch - 'A' + 0xA;
            } else {
                // 非十六进制字符
                return null;
            }
            // The first digit becomes the high nibble. For "0A", 0 shifted left by 4 stays 0, and
            // adding 10 from the second digit gives byte 10.
            a <<= 4;
            ++i;
            ch = src.charAt(i);
            if (ch >= '0' && ch <= '9') {
                a += ch - '0';
            } else if (ch >= 'A' && ch <= 'F') {
                a += ch - 'A' + 0xA;
            } else {
                return null;
            }
            bytes[index = i >> 1] = (byte) a;
        }
        return bytes;
    }
}
