/*
 * Carries two strings that Gson maps from JSON; the getters and setters are its only behavior.
 */
package com.LanmeRio.hajidanumrah.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EkBPModel {
    /**
     * Filled from the JSON key bpf rather than the field name; Gson leaves it null when that key
     * is absent.
     */
    @SerializedName("bpf")
    @Expose
    private String basePath;

    @SerializedName("enkey")
    @Expose
    private String encryptionKey;

    public String getBasePath() {
        return basePath;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
