package tencent.tls.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.IMServer;

/** Stand-in for the IM service's account registration (outside code): error 70402 if the account exists. */
public class TLSHelper {
    private static final TLSHelper instance = new TLSHelper();

    public static TLSHelper getInstance() {
        return instance;
    }

    /**
     * Ignores both arguments and sets nothing up, unlike the real init.
     */
    public TLSHelper init(Context context, long sdkAppId) {
        return this;
    }

    public int TLSStrAccReg(final String account, final String password, final TLSStrAccRegListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (IMServer.addAccount(account, password)) listener.OnStrAccRegSuccess(new TLSUserInfo(account));
                else listener.OnStrAccRegFail(new TLSErrInfo(70402, "account exists"));
            }
        });
        return 0;
    }
}
