package com.ca.nolio.rdk.dto;

/**
 * The credentials and authentication parameters of a REST call
 *
 */
public class CredentialsInfo {
    private Authentication auth;
    private String user;
    private String password;
    private String realm;
    private String nonce;
    private String nonceCount;
    private String clientNonce;
    private String opaque;
    private QOP qop;

    /**
     * Returns the auth
     *
     * @return
     */
    public Authentication getAuth() {
        return auth;
    }

    /**
     * Sets the auth
     *
     * @param auth
     */
    public void setAuth(Authentication auth) {
        this.auth = auth;
    }

    /**
     * Returns the user
     *
     * @return
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the user
     *
     * @param user
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the password
     *
     * @return
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the realm
     *
     * @return
     */
    public String getRealm() {
        return realm;
    }

    /**
     * Sets the realm
     *
     * @param realm
     */
    public void setRealm(String realm) {
        this.realm = realm;
    }

    /**
     * Returns the nonce
     *
     * @return
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * Sets the nonce
     *
     * @param nonce
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * Returns the nonce count
     *
     * @return
     */
    public String getNonceCount() {
        return nonceCount;
    }

    /**
     * Sets the nonce count
     *
     * @param nonceCount
     */
    public void setNonceCount(String nonceCount) {
        this.nonceCount = nonceCount;
    }

    /**
     * Returns the client nonce
     *
     * @return
     */
    public String getClientNonce() {
        return clientNonce;
    }

    /**
     * Sets the client nonce
     *
     * @param clientNonce
     */
    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    /**
     * Returns the opaque
     *
     * @return
     */
    public String getOpaque() {
        return opaque;
    }

    /**
     * Sets the opaque
     *
     * @param opaque
     */
    public void setOpaque(String opaque) {
        this.opaque = opaque;
    }

    /**
     * Returns the qop
     *
     * @return
     */
    public QOP getQop() {
        return qop;
    }

    /**
     * Sets the qop
     *
     * @param qop
     */
    public void setQop(QOP qop) {
        this.qop = qop;
    }
}
