/*
 * Holds the IM module's process-wide state in one eagerly built instance. initAppData must run
 * first: it stores the application context, registers Foreground for activity lifecycle callbacks,
 * builds the chat-function buttons and popup menu items from resources, and starts push. The host
 * sets the config and chat listener separately, and both stay null until then, so readers such as
 * BaseActivity check for null.
 */
package com.garnetia.imsdk.app;

import android.app.Application;
import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.imapplistener.HRIMChatListener;
import com.garnetia.imsdk.sdk.bean.EnvConfigDto;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.sdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.ui.model.ButtonEntity;
import com.garnetia.imsdk.ui.model.ItemPopupEntity;
import com.garnetia.imsdk.util.Foreground;
import com.garnetia.imsdk.util.PushUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM module's application state: the host's context, its configuration and chat listener, and
 * the chat function buttons and menu items the screens build from the configuration.
 */
public class IMApplication {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final IMApplication instance = new IMApplication();
    private static Context context;
    private MBIMSDKConfig sdkConfig;
    private HRIMChatListener listener;
    private Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> buttonMap;
    /**
     * Keys come from several enum types, and an enum constant equals only itself, so
     * CONTACT_MENU_ADDFRIENDS and MESSAGE_MENU_ADDFRIENDS are separate entries even though they
     * share a label.
     */
    private Map<Enum, ItemPopupEntity> itemPopupEntityMap;

    public static IMApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /** Takes the host's context and builds the buttons and menu items. */
    public void initAppData(Context context) {
        // Keeping only the application context means the static field never holds an activity; it
        // is also what makes the cast to Application below valid.
        IMApplication.context = context.getApplicationContext();
        ((Application) IMApplication.context).registerActivityLifecycleCallbacks(Foreground.get());
        buttonMap = new HashMap<>();
        itemPopupEntityMap = new HashMap<>();
        // im_chat_functions is indexed by enum ordinal, so it needs at least one entry per
        // MBIMChatFunction, in declaration order. The constant with ordinal 2 takes functions[2],
        // and a shorter array throws ArrayIndexOutOfBoundsException.
        String[] functions = context.getResources().getStringArray(R.array.im_chat_functions);
        for (EnumDefineConfig.MBIMChatFunction function : EnumDefineConfig.MBIMChatFunction.values()) {
            buttonMap.put(function, new ButtonEntity(function, functions[function.ordinal()], R.drawable.ic_chat_function));
            // Each chat function gets both a button and a popup item with the same label.
            itemPopupEntityMap.put(function, new ItemPopupEntity(function, functions[function.ordinal()]));
        }
        addItem(context, EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS, R.string.menu_add_friends);
        addItem(context, EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER, R.string.menu_friend_groups);
        addItem(context, EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN, R.string.menu_scan);
        addItem(context, EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS, R.string.menu_add_friends);
        addItem(context, EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN, R.string.menu_scan);
        addItem(context, EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS, R.string.menu_create_group);
        addItem(context, EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS, R.string.menu_search_group);
        // Push starts last, after both maps exist.
        PushUtil.getInstance().initPush(IMApplication.context);
    }

    private void addItem(Context context, Enum type, int name) {
        itemPopupEntityMap.put(type, new ItemPopupEntity(type, context.getString(name)));
    }

    public MBIMSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(MBIMSDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /** The host's chat listener, as the module calls it. */
    public HRIMChatListener getListener() {
        return listener;
    }

    public void setListener(HRIMChatListener listener) {
        this.listener = listener;
    }

    public Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> getButtonMap() {
        return buttonMap;
    }

    public Map<Enum, ItemPopupEntity> getItemPopupEntityMap() {
        return itemPopupEntityMap;
    }

    public EnvConfigDto getEnvConfigDto(EnumDefineConfig.MBIMEnvType type) {
        return EnvConfigCache.getInstance().getEnvConfigDto(type);
    }
}
