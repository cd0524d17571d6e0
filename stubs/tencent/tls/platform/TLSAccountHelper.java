package tencent.tls.platform;

/** Stand-in for the sign-in service's account helper (outside code); the app only holds a field of it. */
public class TLSAccountHelper {
}
