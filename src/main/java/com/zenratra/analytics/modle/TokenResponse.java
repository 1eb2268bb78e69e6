/*
 * Holds three credential strings behind getters and setters, with no checks on their values.
 */
package com.zenratra.analytics.modle;

import java.io.Serializable;

/**
 * The log service's access keys from the cert server, kept in LocalStore under LOG_TOKEN.
 */
public class TokenResponse implements Serializable {
    /**
     * A fixed serialVersionUID lets a stored copy still deserialize after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String accessKeyId;
    private String secretKeyId;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public void setSecretKeyId(String secretKeyId) {
        this.secretKeyId = secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
