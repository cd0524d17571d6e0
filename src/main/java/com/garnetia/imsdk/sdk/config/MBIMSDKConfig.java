/*
 * Collects the host app's settings for the IM module in one singleton, created at class load. Its
 * sections are final objects, so every caller reads and changes the same MenuConfig, ChatConfig,
 * GroupInfoConfig, UrlConfig and EnvConfig. Only the style config can be replaced as a whole.
 * EnvConfigCache reads the env type through the MBIMSDKConfig that IMApplication returns.
 */
package com.garnetia.imsdk.sdk.config;

import com.garnetia.imsdk.config.MBIMStyleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the host app configures of the IM module: title-bar menus, chat functions, group info,
 * profile page URLs, environment and style.
 */
public class MBIMSDKConfig {
    private final MenuConfig menuConfig = new MenuConfig();
    private final ChatConfig chatConfig = new ChatConfig();
    private final GroupInfoConfig groupInfoConfig = new GroupInfoConfig();
    private final UrlConfig urlConfig = new UrlConfig();
    private final EnvConfig envConfig = new EnvConfig();
    /**
     * Unlike the sections, this stays null until setMbimStyleConfig is called.
     */
    private MBIMStyleConfig mbimStyleConfig;
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final MBIMSDKConfig instance = new MBIMSDKConfig();

    private MBIMSDKConfig() {
    }

    public static MBIMSDKConfig getInstance() {
        return instance;
    }

    public MenuConfig getMenuConfig() {
        return menuConfig;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public GroupInfoConfig getGroupInfoConfig() {
        return groupInfoConfig;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    public MBIMStyleConfig getMbimStyleConfig() {
        return mbimStyleConfig;
    }

    public void setMbimStyleConfig(MBIMStyleConfig mbimStyleConfig) {
        this.mbimStyleConfig = mbimStyleConfig;
    }

    /** The popup menus of the home screen's message and contact tabs and of the group list. */
    public static class MenuConfig {
        /**
         * contactMenu and messgeMenu stay null until their setters run, while groupMenu is fixed.
         */
        private List<EnumDefineConfig.MBIMContactMenu> contactMenu;
        private List<EnumDefineConfig.MBIMMessageMenu> messgeMenu;
        /**
         * Arrays.asList gives a fixed-size list of every MBIMGroupMenu value in declaration order.
         * Adding to or removing from it throws UnsupportedOperationException, and there is no
         * setter.
         */
        private final List<EnumDefineConfig.MBIMGroupMenu> groupMenu = Arrays.asList(EnumDefineConfig.MBIMGroupMenu.values());

        public List<EnumDefineConfig.MBIMContactMenu> getContactMenu() {
            return contactMenu;
        }

        public void setContactMenu(List<EnumDefineConfig.MBIMContactMenu> contactMenu) {
            this.contactMenu = contactMenu;
        }

        public List<EnumDefineConfig.MBIMMessageMenu> getMessgeMenu() {
            return messgeMenu;
        }

        public void setMessgeMenu(List<EnumDefineConfig.MBIMMessageMenu> messgeMenu) {
            this.messgeMenu = messgeMenu;
        }

        public List<EnumDefineConfig.MBIMGroupMenu> getGroupMenu() {
            return groupMenu;
        }
    }

    /**
     * The chat screen's function buttons by conversation: group with a doctor or a patient (gd, gp),
     * doctor with doctor (dd), doctor with patient (dpp, dpd; dpdItem: its popup items).
     */
    public static class ChatConfig {
        /**
         * Every list starts empty rather than null, and the getters hand out the live lists, so
         * buttons are configured by adding to them. Only dppChat can also be replaced.
         */
        private List<EnumDefineConfig.MBIMChatFunction> gdChat = new ArrayList<>(), gpChat = new ArrayList<>(), ddChat = new ArrayList<>(),
                dppChat = new ArrayList<>(), dpdChat = new ArrayList<>(), dpdItemChat = new ArrayList<>();

        public List<EnumDefineConfig.MBIMChatFunction> getGdChat() {
            return gdChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getGpChat() {
            return gpChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDdChat() {
            return ddChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDppChat() {
            return dppChat;
        }

        public void setDppChat(List<EnumDefineConfig.MBIMChatFunction> dppChat) {
            this.dppChat = dppChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDpdChat() {
            return dpdChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDpdItemChat() {
            return dpdItemChat;
        }
    }

    public static class GroupInfoConfig {
        /**
         * Defaults to false until the host sets it.
         */
        private boolean canSearchGroupHistory;

        public void setCanSearchGroupHistory(boolean canSearchGroupHistory) {
            this.canSearchGroupHistory = canSearchGroupHistory;
        }
    }

    /** Profile web pages; the user's id is appended. */
    public static class UrlConfig {
        private String doctor_profile_url, patient_profile_url;

        public String getDoctor_profile_url() {
            return doctor_profile_url;
        }

        public void setDoctor_profile_url(String doctor_profile_url) {
            this.doctor_profile_url = doctor_profile_url;
        }

        public String getPatient_profile_url() {
            return patient_profile_url;
        }

        public void setPatient_profile_url(String patient_profile_url) {
            this.patient_profile_url = patient_profile_url;
        }
    }

    public static class EnvConfig {
        /**
         * If this is left null, EnvConfigCache.getType treats the environment as testing.
         */
        private EnumDefineConfig.MBIMEnvType envType;

        public EnumDefineConfig.MBIMEnvType getEnvType() {
            return envType;
        }

        public void setEnvType(EnumDefineConfig.MBIMEnvType envType) {
            this.envType = envType;
        }
    }
}
