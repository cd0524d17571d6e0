package tencent.tls.platform;

/** Stand-in for the sign-in service's account registration callbacks (outside code). */
public interface TLSStrAccRegListener {
    void OnStrAccRegSuccess(TLSUserInfo userInfo);

    void OnStrAccRegFail(TLSErrInfo errInfo);

    void OnStrAccRegTimeout(TLSErrInfo errInfo);
}
