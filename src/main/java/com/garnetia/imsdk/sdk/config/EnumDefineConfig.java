/*
 * Groups the enum types that the host app and the module share. Several of them are held as lists
 * in MBIMSDKConfig, and MBIMEnvType is the key for EnvConfigCache's per-environment settings.
 */
package com.garnetia.imsdk.sdk.config;

/**
 * The IM module's enumerations: environments, entry methods, title-bar menus, chat functions and
 * the custom message kinds.
 */
public class EnumDefineConfig {

    public enum MBIMEnvType {
        /**
         * When no environment is configured, EnvConfigCache.getType falls back to
         * MBIM_ENV_TYPE_TESTING.
         */
        MBIM_ENV_TYPE_FORMAL, MBIM_ENV_TYPE_TESTING
    }

    /** Screens MBIMSdk.request opens. */
    public enum MBIMMethodType {
        MBIM_METHOD_TYPE_MAIN
    }

    public enum MBIMContactMenu {
        CONTACT_MENU_ADDFRIENDS, CONTACT_MENU_CONTACTGROUPMANAGER, CONTACT_MENU_SCAN
    }

    public enum MBIMMessageMenu {
        MESSAGE_MENU_ADDFRIENDS, MESSAGE_MENU_SCAN
    }

    public enum MBIMGroupMenu {
        /**
         * MBIMSDKConfig always offers both of these, since it builds its group menu from values().
         */
        GROUP_MENU_CREATEGROUPS, GROUP_MENU_SEARCHGROUPS
    }

    /** The chat screen's function buttons. */
    public enum MBIMChatFunction {
        CHAT_FUNCTION_REGISTER, CHAT_FUNCTION_PATIENT_INFO, CHAT_FUNCTION_REFERRAL, CHAT_FUNCTION_BOTH_WAY_REFERRAL,
        CHAT_FUNCTION_OUTSIDE_INFO, CHAT_FUNCTION_INSPECT_REPORT, CHAT_FUNCTION_CHECKOUT_REPORT, CHAT_FUNCTION_PATIENT_REPORT,
        CHAT_FUNCTION_SHARE_CASE, CHAT_FUNCTION_AUDIO_CHAT, CHAT_FUNCTION_VIDEO_CHAT, CHAT_FUNCTION_HOSPITAL_CERTIFICATE,
        CHAT_FUNCTION_PHOTO, CHAT_FUNCTION_IMAGE, CHAT_FUNCTION_VIDEO, CHAT_FUNCTION_PATIENT_DATA, CHAT_FUNCTION_REFER_MESSAGE
    }

    /** Custom message kinds; a custom message's "msgType" is the ordinal (1 referral, 2 shared case). */
    public enum TIMElemType {
        /**
         * The ordinals carry meaning, so reordering or inserting constants changes the msgType
         * each kind maps to.
         */
        TIMElem_Custom, TIMElem_Referral, TIMElem_ShareCase
    }
}
