package tencent.tls.platform;

/** Stand-in for the sign-in service's signed-in account (outside code). */
public class TLSUserInfo {
    public String identifier;

    TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
