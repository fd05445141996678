/*
 * Request body holding an operation name, a key type and a User, turned into JSON by getJson
 * through Gson reflection over these three fields.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.google.gson.Gson;

public class Register {
    private String opt;

    private String keyType;

    private User userinfo;

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    /**
     * A new Gson instance is made on each call; with default settings, null fields are left out of
     * the output.
     */
    public String getJson() {
        return new Gson().toJson(this);
    }

}
