package tencent.tls.platform;

/** Stand-in for the sign-in service's password sign-in callbacks (outside code). */
public interface TLSPwdLoginListener {
    void OnPwdLoginReaskImgcodeSuccess(byte[] picture);

    void OnPwdLoginNeedImgcode(byte[] picture, TLSErrInfo errInfo);

    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
