/*
 * Holds one day's bracelet record, made up of the account phone number, a timestamp and a list of
 * measurement items, and turns it into JSON for the server.
 */
package com.valvidex.SmartBracelet.aidu.otc;

import com.google.gson.Gson;

import java.util.List;

public class BraceletRecord {

    private String mPhone;
    private long createTime; // 创建时间
    private List<BraceletRecordItem> items;

    public String getmPhone() {
        return mPhone;
    }
    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public List<BraceletRecordItem> getItems() {
        return items;
    }
    public void setItems(List<BraceletRecordItem> items) {
        this.items = items;
    }

    /**
     * Gson writes the field names as JSON keys, so the server receives mPhone, createTime and
     * items.
     */
    public String getJson(){
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
