/*
 * Holds one measurement sent to the server: a type code, a conclusion text and a numeric value.
 * The four static constants are the type codes used for iType.
 */
package com.valvidex.SmartBracelet.aidu.otc;

import java.io.Serializable;

public class BraceletRecordItem implements Serializable {
    private String iType;
    private String iConclusion;
    private double value1;

    /**
     * Static fields are left out of Gson output, so each serialized item carries only iType,
     * iConclusion and value1.
     */
    public static final transient String STEP_ITEM = "STEP_NUMBER"; // 计步
    public static final transient String RUN_ITEM = "RUNNING_NUMBER"; // 步行
    public static final transient String LIGHT_ITEM = "SLEEP_TIME"; // 浅睡时间
    public static final transient String DEEP_ITEM = "DEEP_SLEEP"; // 深睡时间

    /**
     * The value is a double, so counts and fractional hours both fit in the same field.
     */
    public BraceletRecordItem(String type,String conclusion,double value){
        this.iType = type;
        this.iConclusion = conclusion;
        this.value1 = value;
    }
    public String getiType() {
        return iType;
    }
    public void setiType(String iType) {
        this.iType = iType;
    }
    public String getiConclusion() {
        return iConclusion;
    }
    public void setiConclusion(String iConclusion) {
        this.iConclusion = iConclusion;
    }
    public double getValue1() {
        return value1;
    }
    public void setValue1(double value1) {
        this.value1 = value1;
    }
}
