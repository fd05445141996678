/*
 * Maps one account's and device's activity targets to a row of the ORMLite table t_setinfo:
 * distance, steps, duration, sleep and calories. The string constants come in two kinds: the
 * target constants equal the column names, and the rest, such as the reminder and alarm keys, name
 * no column in this class. The class only carries data; the two static getters return constants,
 * not stored values.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_setinfo")
public class SetInfo implements Serializable {

    /**
     * These equal the columnName values below, so they can serve as column names in queries, and
     * they must change together with the annotations.
     */
    public static final String DISTANCE = "distance_target";
    public static final String STEPS = "steps_target";
    public static final String DURATION = "duration_target";
    public static final String SLEEP = "sleep_target";
    public static final String CALORIE = "calorie_target";

    /**
     * 设置项通知 - 提醒
     */
    public static final String ANTI_LOST_ALARM = "antiLostAlarm";
    public static final String FIND_BLE = "findBle";
    public static final String MSG_REMINDER = "message_notification";
    public static final String CALL_REMINDER = "callIn_notification";
    public static final String LANGUAGE = "language";

    public static final String SMARTALARM_1_ENABLE = "SMARTALARM_1_ENABLE";
    public static final String SMARTALARM_2_ENABLE = "SMARTALARM_2_ENABLE";


    @DatabaseField(generatedId = true)
    private int id;

    /**
     * No columnName is given, so ORMLite names the column after the field, account.
     */
    @DatabaseField
    private String account;

    @DatabaseField(columnName = "address")
    private String deviceAddress;

    @DatabaseField(columnName = "distance_target")
    private float distanceTarget;

    @DatabaseField(columnName = "steps_target")
    private int stepsTarget;

    /**
     * durationTarget and sleepTarget are long and distanceTarget is a float; the class fixes no
     * unit for any of them.
     */
    @DatabaseField(columnName = "duration_target")
    private long durationTarget;

    @DatabaseField(columnName = "sleep_target")
    private long sleepTarget;

    @DatabaseField(columnName = "calorie_target")
    private int calorieTarget;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public float getDistanceTarget() {
        return distanceTarget;
    }

    public void setDistanceTarget(float distanceTarget) {
        this.distanceTarget = distanceTarget;
    }

    public int getStepsTarget() {
        return stepsTarget;
    }

    public void setStepsTarget(int stepsTarget) {
        this.stepsTarget = stepsTarget;
    }

    /**
     * Static: returns the column name "steps_target", never the stored stepsTarget value.
     */
    public static String getSteps() {
        return STEPS;
    }

    public long getDurationTarget() {
        return durationTarget;
    }

    public void setDurationTarget(long durationTarget) {
        this.durationTarget = durationTarget;
    }

    public long getSleepTarget() {
        return sleepTarget;
    }

    public void setSleepTarget(long sleepTarget) {
        this.sleepTarget = sleepTarget;
    }

    /**
     * Like getSteps, returns the column-name constant, not the stored sleepTarget value.
     */
    public static String getSleep() {
        return SLEEP;
    }

    public int getCalorieTarget() {
        return calorieTarget;
    }

    public void setCalorieTarget(int calorieTarget) {
        this.calorieTarget = calorieTarget;
    }

}
