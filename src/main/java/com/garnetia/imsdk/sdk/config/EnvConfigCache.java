/*
 * Builds both environments' settings once, on first use of the lazy singleton. It finds the active
 * environment by reading the env type from IMApplication's SDK config. The account prefix and the
 * server URLs come from the active entry. The REST URLs are the server's origin with a /v4/ path,
 * plus the admin account values as query parameters.
 */
package com.garnetia.imsdk.sdk.config;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.sdk.bean.EnvConfigDto;

import java.net.URI;
import java.util.EnumMap;
import java.util.Map;

/**
 * The IM module's servers and accounts per environment. Both environments' servers are on this
 * machine: the user server and, beside it, the IM service's REST API for the admin account.
 */
public class EnvConfigCache {
    private static final String USER_SERVER = "http://127.0.0.1:9078/hr-imsdk-ws/services/";
    /**
     * Created by the first getInstance call.
     */
    private static EnvConfigCache instance;
    private final Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> envConfigDtoMap = new EnumMap<>(EnumDefineConfig.MBIMEnvType.class);

    private EnvConfigCache() {
        // The two entries differ only in the last argument, the account prefix; every other value
        // is the same.
        envConfigDtoMap.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, new EnvConfigDto(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL,
                1400019039, 8236, "1400019039", "admin", "admin-usersig", "nim-app-key", "nim-app-secret", USER_SERVER, "hrdp"));
        envConfigDtoMap.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING, new EnvConfigDto(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING,
                1400019039, 8236, "1400019039", "admin", "admin-usersig", "nim-app-key", "nim-app-secret", USER_SERVER, "hrdt"));
    }

    public static EnvConfigCache getInstance() {
        if (instance == null) {
            instance = new EnvConfigCache();
        }
        return instance;
    }

    /** The environment the SDK config names (testing until one is set). */
    public EnumDefineConfig.MBIMEnvType getType() {
        MBIMSDKConfig config = IMApplication.getInstance().getSdkConfig();
        // A missing SDK config and an unset envType both lead to testing.
        EnumDefineConfig.MBIMEnvType type = config == null ? null : config.getEnvConfig().getEnvType();
        return type == null ? EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING : type;
    }

    /** The 4-character prefix of the environment's IM accounts, before the platform id. */
    public String getPrefix(EnumDefineConfig.MBIMEnvType type) {
        return getEnvConfigDto(type).getTimAccountPrefix();
    }

    public String getHerenUrlFromConfig() {
        return getEnvConfigDto(getType()).getHerenServer();
    }

    /** The IM service's account import, as the admin account. */
    public String getTecentRegisterUrl() {
        return getTimRestUrl("im_open_login_svc/account_import");
    }

    /** The IM service's profile setting, as the admin account. */
    public String getTecentProfileSettingUrl() {
        return getTimRestUrl("profile/portrait_set");
    }

    private String getTimRestUrl(String service) {
        EnvConfigDto dto = getEnvConfigDto(getType());
        // resolve with a path that starts with / replaces the server URL's whole path. The result
        // is therefore the server's scheme, host and port, then /v4/ and the service, then the
        // query string.
        return URI.create(dto.getHerenServer()).resolve("/v4/" + service) + "?sdkappid=" + dto.getTimSdkAppId()
                + "&identifier=" + dto.getTimAdminAccount() + "&usersig=" + dto.getTimAdminUsersig() + "&contenttype=json";
    }

    public Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> getEnvConfigDtoMap() {
        // This returns the live map, so a caller's changes affect every later lookup.
        return envConfigDtoMap;
    }

    public EnvConfigDto getEnvConfigDto(EnumDefineConfig.MBIMEnvType type) {
        return envConfigDtoMap.get(type);
    }
}
