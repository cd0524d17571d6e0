package tencent.tls.platform;

/** Stand-in for the sign-in service's error (outside code): 229 = no such account. */
public class TLSErrInfo {
    public int ErrCode;
    public String Msg;

    TLSErrInfo(int errCode, String msg) {
        ErrCode = errCode;
        Msg = msg;
    }
}
