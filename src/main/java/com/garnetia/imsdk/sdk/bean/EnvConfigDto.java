/*
 * Holds one environment's settings: an environment type, values grouped under tim and nim
 * prefixes, a server string and an account prefix. The constructor fills every field at once, and
 * each field can then be read or replaced on its own through a plain getter and setter. The class
 * does not validate or derive anything.
 */
package com.garnetia.imsdk.sdk.bean;

import com.garnetia.imsdk.sdk.config.EnumDefineConfig;

/**
 * 环境相关信息
 *
 */
public class EnvConfigDto {

    private EnumDefineConfig.MBIMEnvType type;           // 环境

    /**
     * Only one constructor is declared and it always assigns this field, so the 0 default is
     * always overwritten.
     */
    private int timSdkAppId = 0;                         //TIM sdkAppId

    private int timAccountType = 0;                      //TIM accountType 第三方账号导入帐号AccountType

    private String timAppidAt3rd;                        //TIM AppidAt3rd

    private String timAdminAccount;                      //TIM 系统管理员

    private String timAdminUsersig;                      //TIM 系统管理员签名

    private String nimAppKey;                            //NIM

    private String nimAppSecret;                         //NIM

    private String herenServer;                          //herenServer


    //============= IM 账号前缀 ===========
    private String timAccountPrefix;                      /** TIM 账号前缀 */


    /**
     * Each argument is stored exactly as given, with no null, empty or range checks. Argument
     * order matters: several neighbouring parameters share a type, so swapping nimAppKey and
     * nimAppSecret, or timSdkAppId and timAccountType, still compiles and only goes wrong at
     * runtime.
     */
    public EnvConfigDto(EnumDefineConfig.MBIMEnvType type, int timSdkAppId, int timAccountType, String timAppidAt3rd, String timAdminAccount, String timAdminUsersig, String nimAppKey, String nimAppSecret, String herenServer, String timAccountPrefix) {
        this.type = type;
        this.timSdkAppId = timSdkAppId;
        this.timAccountType = timAccountType;
        this.timAppidAt3rd = timAppidAt3rd;
        this.timAdminAccount = timAdminAccount;
        this.timAdminUsersig = timAdminUsersig;
        this.nimAppKey = nimAppKey;
        this.nimAppSecret = nimAppSecret;
        this.herenServer = herenServer;
        this.timAccountPrefix = timAccountPrefix;
    }

    /**
     * Returns whatever was last stored, which is null if null was passed in.
     */
    public EnumDefineConfig.MBIMEnvType getType() {
        return type;
    }

    /**
     * Each setter replaces one field and leaves the rest alone. Changing only the type leaves the
     * tim and nim values from before in place, so they may no longer match the new environment.
     */
    public void setType(EnumDefineConfig.MBIMEnvType type) {
        this.type = type;
    }

    public int getTimSdkAppId() {
        return timSdkAppId;
    }

    public void setTimSdkAppId(int timSdkAppId) {
        this.timSdkAppId = timSdkAppId;
    }

    public String getTimAppidAt3rd() {
        return timAppidAt3rd;
    }

    public void setTimAppidAt3rd(String timAppidAt3rd) {
        this.timAppidAt3rd = timAppidAt3rd;
    }

    public String getTimAdminAccount() {
        return timAdminAccount;
    }

    public void setTimAdminAccount(String timAdminAccount) {
        this.timAdminAccount = timAdminAccount;
    }

    public String getTimAdminUsersig() {
        return timAdminUsersig;
    }

    public void setTimAdminUsersig(String timAdminUsersig) {
        this.timAdminUsersig = timAdminUsersig;
    }

    public String getNimAppKey() {
        return nimAppKey;
    }

    public void setNimAppKey(String nimAppKey) {
        this.nimAppKey = nimAppKey;
    }

    public String getNimAppSecret() {
        return nimAppSecret;
    }

    public void setNimAppSecret(String nimAppSecret) {
        this.nimAppSecret = nimAppSecret;
    }

    public String getHerenServer() {
        return herenServer;
    }

    public void setHerenServer(String herenServer) {
        this.herenServer = herenServer;
    }

    public int getTimAccountType() {
        return timAccountType;
    }

    public void setTimAccountType(int timAccountType) {
        this.timAccountType = timAccountType;
    }

    public String getTimAccountPrefix() {
        return timAccountPrefix;
    }

    /**
     * The prefix is stored as given. Any joining with account names is left to the callers.
     */
    public void setTimAccountPrefix(String timAccountPrefix) {
        this.timAccountPrefix = timAccountPrefix;
    }
}
