package com.learning.network.POJO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of login and sign-up: id and authToken on success, statusCode text on failure.
 */
public class Login {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("authToken")
    @Expose
    private String authToken;
    /**
     * Seconds until the token expires.
     */
    @SerializedName("expiresIn")
    @Expose
    private Integer expiresIn;
    @SerializedName("statusCode")
    @Expose
    private String statusCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

}
