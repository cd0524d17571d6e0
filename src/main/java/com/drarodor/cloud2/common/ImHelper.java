/*
 * Manages the instant-messaging SDK for the current account. It saves the account id, builds the
 * SDK configuration, initializes the SDK, opens its main screen and reacts when the session is
 * ended remotely. Its state lives in three preference entries (account id, consultation
 * permission, initialized flag) rather than in fields, so every call site reads the same values.
 * The expected order is initFlags, then setHasDoctorConsultation, then login, which runs
 * configImSdk and then initImSdk. startImActivity opens the IM screen only once the initialized
 * flag is true. logout and the remote-logout dialog both go through imLogout, which closes the
 * service and clears that flag so a later login initializes again.
 */
package com.drarodor.cloud2.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.storage.PreferenceUtil;
import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.MBIMStyleConfig;
import com.garnetia.imsdk.imapplistener.MBIMListener;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.sdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.util.MBIMSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: IM操作类(V2)
 */
public class ImHelper {
    private static final String TAG = "ImHelperV2";
    private static final String TEST_CARD_INFO_URL = "http://test.hpd.inside.example:9030/hpd-web-admin/card/cardInfo.htm?userType=1&herenId=";
    private static final String PRO_CARD_INFO_URL = "http://pro.hpd.inside.example:9030/hpd-web-admin/card/cardInfo.htm?userType=1&herenId=";

    private static final String TEST_PATIENT_CARD_URL = "http://test.hpd.inside.example:9030/hpd-web-admin/card/patientCard.htm?herenId=";
    private static final String PRO_PATIENT_CARD_URL = "http://pro.hpd.inside.example:9030/hpd-web-admin/card/patientCard.htm?herenId=";


    /**
     * Created lazily by getInstance and holds no per-instance state, since every flag is read from
     * and written to preferences.
     */
    private static ImHelper instance = null;


    public static ImHelper getInstance() {
        if (instance == null) {

            instance = new ImHelper();
        }
        return instance;
    }

    /**
     * IM被踢监听器（仅在已初始化时处理）
     *
     * @param context
     */
    public void initUnLineListener(final Context context) {
        // Registers a listener for the SDK's remote-logout event; on Android below API 14 nothing
        // is registered.
        if(!isSdkVersionSupported()) return;
        MBIMSdk.getInstance().initToUnLine(new MBIMListener() {
            @Override
            public void OnSuccess(Object data) {
                Log.e(TAG, "UnLineListen：被踢出or票据过期");
                // The event is ignored unless the initialized flag is set in preferences.
                if (!hasInit()) return;
                // The payload is cast to int: 0 shows the signed-in-on-another-device message, and
                // any other value shows the expired-ticket message.
                final int type = (int) data;
                try {
                    if (context == null) {
                        Log.e(TAG, "initIMUnLineListen:context为null!");
                    }
                    // The first button listener closes the IM service and reinitializes it with
                    // the saved account and the existing SDK configuration. The second sends the
                    // user to the login screen, which also clears local state. Any exception while
                    // showing the dialog is only logged.
                    DialogUtil.showDialog(context, PreferenceUtil.getString("app_name", ""), type == 0 ? "您的账号于另一台设备上登录" : "您的腾迅服务票据过期",
                            "重新登录", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imLogout();
                                    initImSdk(context.getApplicationContext());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    redirectToLogin(context);

                                }
                            });

                } catch (Exception e) {
                    Log.e(TAG, "initIMUnLineListen:被踢提示失败-" + e.toString());
                }


            }

            @Override
            public void OnFailed(int code, String s) {

            }

        });

    }

    /**
     * 进入IM主页面
     *
     * @param context
     */
    public void startImActivity(Context context) {
        // On unsupported Android versions the user gets a toast instead of the IM screen.
        if (!isSdkVersionSupported()){
            showToast(context,"当前安卓系统版本过低，不支持使用该功能");
            return;
        }
        // Without the consultation permission nothing happens at all. Before initialization has
        // finished the call is only logged, so a tap has no visible effect.
        if (hasDoctorConsultation()) {//有咨询权限才做后续处理
            if (hasInit()) {
                HashMap map = new HashMap<>();
                // An empty parameter map opens the SDK's main screen. The service status check
                // below runs afterwards and only logs failures.
                MBIMSdk.getInstance().request(context, EnumDefineConfig.MBIMMethodType.MBIM_METHOD_TYPE_MAIN, map);//进入腾迅服务界面
                //检测服务票据状态
                MBIMSdk.getInstance().checkTecentServiceStatus(new MBIMListener() {
                    @Override
                    public void OnSuccess(Object o) {
                    }

                    @Override
                    public void OnFailed(int i, String s) {
                        Log.e(TAG,"页面调用失败:"+i+"-"+s);
                    }
                });
            } else {
                Log.d(TAG, "startImActivity:等待IM初始化");
            }
        }
    }

    /**
     * IM初始化
     * @param context
     */
    private void initImSdk(final Context context) {
        // The guards make repeated calls harmless: an unsupported version, a missing permission or
        // an already-set initialized flag all return early.
        if (!isSdkVersionSupported()||!hasDoctorConsultation()) return;//无腾迅咨询权限不初始化
        if (hasInit()) return;//已初始化不再进行初始化
        // Initializes with the saved account id; getHerenId returns an empty string when none is
        // saved.
        MBIMSdk.getInstance().initSDK(getHerenId(), new MBIMListener() {
            @Override
            public void OnSuccess(Object data) {
                IMApplication.getInstance().setListener(new MBIMChatListener() {
                    @Override
                    public void onClick(Context context, Enum anEnum, Object o, MBIMListener mbimListener) {
                    }
                });


                EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
                // The secondary IM account id is the environment prefix from the SDK's config
                // cache followed by the saved account id.
                String sdkHerenId = EnvConfigCache.getInstance().getPrefix(type) + getHerenId();//网易IM初始化：平台ID
                MBIMSdk.getInstance().initNetEasySdk(sdkHerenId, new MBIMListener() {
                    @Override
                    public void OnSuccess(Object o) {
                        Log.i(TAG, "imInitSdk:网易IM初始化成功!");
                    }

                    @Override
                    public void OnFailed(int i, String s) {
                        Log.e(TAG, "imInitSdk：网易IM初始化失败－" + i + "-" + s);
                    }
                });

                // The flag is set as soon as the main SDK succeeds, without waiting for the
                // secondary IM result, which is only logged.
                setHasInit(true);
                Log.i(TAG, "imInitSdk：初始化成功!");


            }

            @Override
            public void OnFailed(int i, String s) {
                // A failure leaves the flag false, so the next configImSdk or login call tries
                // again.
                setHasInit(false);
                Log.e(TAG, "imInitSdk：初始化失败－" + i + "-" + s);
            }
        });

    }

    /**
     * 配置IM参数并初始化
     *
     * @param context
     */
    public void configImSdk(Context context) {
        // Fills the shared SDK config object and then initializes, so the config is complete
        // before initImSdk runs. Returns early under the same guards as initImSdk.
        if (!isSdkVersionSupported()||!hasDoctorConsultation()) return;//无腾迅咨询权限不配置
        if (hasInit()) return;//已初始化不再进行配置
        //MBIMSDKConfig-IMSDK配置对象
        MBIMSDKConfig sdkConfig = MBIMSDKConfig.getInstance();
        //配置联系人菜单按钮
        List<EnumDefineConfig.MBIMContactMenu> contactMenus = new ArrayList<>();
        contactMenus.add(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER);
        contactMenus.add(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN);
        sdkConfig.getMenuConfig().setContactMenu(contactMenus);
        //配置消息菜单按钮
        List<EnumDefineConfig.MBIMMessageMenu> messageMenus = new ArrayList<>();
        messageMenus.add(EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN);
        sdkConfig.getMenuConfig().setMessgeMenu(messageMenus);
        //配置聊天页中的功能（音频，视频）
        List<EnumDefineConfig.MBIMChatFunction> chatFunctions = new ArrayList<>();
        // Audio and video chat are offered only when the app config does not disable them; an
        // empty list turns both off.
        if (!AppConfig.isAvChatDisabled()) {
            chatFunctions.add(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_AUDIO_CHAT);
            chatFunctions.add(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO_CHAT);
        }

        sdkConfig.getChatConfig().setDppChat(chatFunctions);
        //是否显示聊天全局搜索记录的入口
        sdkConfig.getGroupInfoConfig().setCanSearchGroupHistory(true);

        // The profile links and the environment type are all chosen from the same server URL, so
        // they always point at the same environment.
        sdkConfig.getUrlConfig().setDoctor_profile_url(getDoctorProfileUrl());
        sdkConfig.getUrlConfig().setPatient_profile_url(getPatientProfileUrl());
        //环境配置
        sdkConfig.getEnvConfig().setEnvType(getEnvType());
        //添加自定义状态栏样式
        MBIMStyleConfig mbimStyleConfig = new MBIMStyleConfig();
        // The SDK's immersive status bar uses the app's title bar color.
        mbimStyleConfig.setImmersiveColorRes(R.color.titlebar_bg);
        sdkConfig.setMbimStyleConfig(mbimStyleConfig);
        //SDK配置初始
        IMApplication.getInstance().setSdkConfig(sdkConfig);
        // initImSdk checks the guards again and then starts the asynchronous initialization.
        initImSdk(context);
    }

    public void initAppData2(Context context) {
        // Application data setup is handed to the IM application object; it is skipped on
        // unsupported versions.
        if (!isSdkVersionSupported()) return;
        IMApplication.getInstance().initAppData(context);
    }


    /**
     * Only the three production server URLs listed here map to the formal environment. Any other
     * value, including a newly added production server, maps to testing. The same three URLs
     * appear in both profile URL methods and must be kept in step. A null server URL throws
     * NullPointerException from the String switch.
     */
    private EnumDefineConfig.MBIMEnvType getEnvType() {
        EnumDefineConfig.MBIMEnvType type;
        switch (AppConfig.getServerUrl()) {
            case "https://phs.example/hosws/services/f/":
                //生产环境
            case "http://phs.example:5527/hosws/services/f/":
                //生产环境
            case "http://phs01.example:5573/hosws/services/f/":
                //生产环境
                type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL;
                break;
            default:
                type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING;
                break;
        }
        return type;
    }

    /**
     * 根据环境来确定医生信息URL
     *
     * @return 医生信息URL
     */
    private String getDoctorProfileUrl() {
        // Production servers pick the production card page and anything else picks the test one.
        // The returned URL ends in the account-id parameter with its value left empty.
        String url;
        switch (AppConfig.getServerUrl()) {
            case "https://phs.example/hosws/services/f/":
                //生产环境
            case "http://phs.example:5527/hosws/services/f/":
                //生产环境
            case "http://phs01.example:5573/hosws/services/f/":
                //生产环境
                url = PRO_CARD_INFO_URL;
                break;
            default:
                url = TEST_CARD_INFO_URL;
                break;
        }
        return url;
    }

    /**
     * 根据环境来确定患者信息URL
     *
     * @return 患者信息URL
     */
    private String getPatientProfileUrl() {
        // Uses the same server-to-environment mapping as getDoctorProfileUrl, but selects the
        // patient card page.
        String url;
        switch (AppConfig.getServerUrl()) {
            case "https://phs.example/hosws/services/f/":
                //生产环境
            case "http://phs.example:5527/hosws/services/f/":
                //生产环境
            case "http://phs01.example:5573/hosws/services/f/":
                //生产环境
                url = PRO_PATIENT_CARD_URL;
                break;
            default:
                url = TEST_PATIENT_CARD_URL;
                break;
        }
        return url;
    }

    /**
     * IM退出登录
     */
    private void imLogout() {
        // Returns without closing anything when the permission is missing or the service was never
        // initialized.
        if (!isSdkVersionSupported()||!hasDoctorConsultation()) return;//无腾迅咨询权限不退出
        if (!hasInit()) return;//无初始化不择退出
        MBIMSdk.getInstance().closeTecentService();
        // Clearing the flag lets configImSdk and initImSdk run again on the next login.
        setHasInit(false);
        Log.i(TAG, "imLogout：退出初始化");
    }


    /**
     * 保存账号
     */
    public void login(Context context, String mUserId) {
        //保存账号
        PreferenceUtil.putString(KEY_HEREN_ID, mUserId);
        //配置IM相关参数
        configImSdk(context);
        // The id is saved before configImSdk runs, because initImSdk reads it back from
        // preferences.
        Log.i(TAG, "Im登录，保存账号！");
    }

    /**
     * 移除账号
     */
    public void logout() {
        //移除账号
        PreferenceUtil.putString(KEY_HEREN_ID, null);
        //IM相关退出操作
        imLogout();
        Log.i(TAG, "Im退出登陆，删除账号！");
    }

    /**
     * 是否已保存账号
     *
     * @return
     */
    public boolean isLoggedIn() {
        // An empty or missing stored id counts as logged out.
        return !TextUtils.isEmpty(PreferenceUtil.getString(KEY_HEREN_ID, ""));
    }


    private String getHerenId() {
        return PreferenceUtil.getString(KEY_HEREN_ID, "");
    }

    public void initFlags() {
        // Resets both flags. The consultation permission must be set again before configImSdk or
        // startImActivity will do anything.
        setHasDoctorConsultation(false);
        setHasInit(false);
        Log.i(TAG, "initIsImOpen：初始化所有判断项，为IM模块做准备！");
    }


    public void setHasDoctorConsultation(boolean hasDoctorConsultation) {
        PreferenceUtil.putBoolean(KEY_HAS_DOCTOR_CONSULTATION, hasDoctorConsultation);
    }

    public boolean hasDoctorConsultation() {
        return PreferenceUtil.getBoolean(KEY_HAS_DOCTOR_CONSULTATION, false);
    }


    private void setHasInit(boolean hasInit) {
        PreferenceUtil.putBoolean(KEY_HAS_INIT, hasInit);
    }

    private boolean hasInit() {
        return PreferenceUtil.getBoolean(KEY_HAS_INIT, false);
    }

    /**
     * Preference keys shared by the methods above; values saved under a key are not found if the
     * key text changes.
     */
    private static final String KEY_HEREN_ID = "imV2HerenId";
    private static final String KEY_HAS_DOCTOR_CONSULTATION = "imV2HasDoctorConsultation";
    private static final String KEY_HAS_INIT = "imV2HasInit";


    /**
     * 引导至登录界面
     *
     * @param context
     */
    private void redirectToLogin(Context context) {
        // The saved ID card number is read before preferences are cleared, so it can prefill the
        // login screen.
        String idCard = PreferenceUtil.getString("idcard", "");//获取已登录过的身份证号码
        PreferenceUtil.putBoolean("isFirst", false);//置为非初次登录
        // logout runs before the clear because imLogout reads the consultation and initialized
        // flags from preferences. Once they are cleared it returns early and leaves the service
        // open.
        logout();//退出
        PreferenceUtil.clear();
        ((RCApplication) context.getApplicationContext()).clearLoginState();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows starting the activity from a non-activity context, and CLEAR_TOP removes
        // activities above an existing login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        //传入身份证号码
        intent.putExtra("accountNumber", idCard);

        // Written after the clear, so the entry is kept.
        PreferenceUtil.putString("0000", "0001");

        context.startActivity(intent);
    }

    /**
     * 当前安卓版本若低于14，则不支持IM相关业务
     *
     * @return
     */
    private boolean isSdkVersionSupported() {
        // API level 14 is the minimum for the IM entry points, which check this before doing
        // anything else.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.i(TAG, "当前版本号低于14，无法" + "使用该功能");
            return false;
        }
        return true;
    }



    private void showToast(Context context, String hint){
        Toast.makeText(context, hint,Toast.LENGTH_SHORT).show();
    }

}
