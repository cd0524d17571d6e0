package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

import com.tencent.IMServer;

import java.util.UUID;

/**
 * Stand-in for the IM service's sign-in (outside code): a password sign-in of an account the IM
 * service holds issues a user sig for TIMManager.login. No such account: error 229; a wrong
 * password: error 3. Results are posted to the main looper.
 */
public class TLSLoginHelper {
    private static final TLSLoginHelper instance = new TLSLoginHelper();

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    /**
     * Never asks for an image code and never times out, though the real sign-in can call those
     * listener methods.
     */
    public int TLSPwdLogin(final String identifier, byte[] password, final TLSPwdLoginListener listener) {
        final String pwd = new String(password);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String stored = IMServer.password(identifier);
                if (stored == null) {
                    listener.OnPwdLoginFail(new TLSErrInfo(229, "no such account"));
                } else if (!stored.equals(pwd)) {
                    listener.OnPwdLoginFail(new TLSErrInfo(3, "wrong password"));
                } else {
                    IMServer.issueSig(identifier, UUID.randomUUID().toString());
                    listener.OnPwdLoginSuccess(new TLSUserInfo(identifier));
                }
            }
        });
        return 0;
    }

    /** The user sig issued at the account's last sign-in, or null. */
    public String getUserSig(String identifier) {
        return IMServer.sig(identifier);
    }

    /** Forgets the account's user sig. */
    public void clearUserInfo(String identifier) {
        IMServer.issueSig(identifier, null);
    }
}
