/*
 * Turns a UTF-8 JSON reply into the two key strings, read once in parse and kept in final fields
 * behind getters. parse is the only way to build one; invalid JSON or a missing field throws
 * JSONException instead of giving a partial result.
 */
package com.zenratra.utils.http.cert;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The log service's access keys in the cert server's answer:
 * {"access_key_id": "...", "secret_key_id": "..."}.
 */
public class CertParser {
    private final String accessKeyId;
    private final String secretKeyId;

    private CertParser(String accessKeyId, String secretKeyId) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
    }

    public static CertParser parse(byte[] data) throws JSONException {
        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        return new CertParser(json.getString("access_key_id"), json.getString("secret_key_id"));
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }
}
