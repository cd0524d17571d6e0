/*
 * Keeps the current user's account data in one shared object: id, signature, display name, avatar
 * as a URL or a local bitmap, and user type. Callers reach it through getInstance and read or
 * write the fields with plain accessors, so a value set once is seen by every later caller in the
 * process.
 */
package com.garnetia.imsdk.presentation.bean;

import android.graphics.Bitmap;

public class UserInfo {

    // 用户信息，单例模式
    private static UserInfo ourInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserInfo getInstance(){
        if (ourInstance == null){
            ourInstance = new UserInfo();
        }
        return ourInstance;
    }

    private String id;
    private String userSig;
    private String displayName;
    private String faceUrl;//头像图片路径
    private Bitmap faceBitmap;//本地图片的
    private String userType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
