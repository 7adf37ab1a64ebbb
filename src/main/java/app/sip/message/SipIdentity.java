package app.sip.message;

/**
 * Provides a SIP account's host, user name, proxy and display name, and builds URIs.
 */
public interface SipIdentity {

    String getHost();

    String getUserName();

    String getProxy();

    String buildUri(String userName, String domain, String uriHint);

    String getDisplayName();
}
