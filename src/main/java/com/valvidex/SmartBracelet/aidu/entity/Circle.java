/*
 * Maps one entry to a row of the ORMLite table t_circle: the group, two user ids, a remark name, a
 * head logo, text content and a display time. The public string constants hold the column names,
 * and the field annotations read them, so renaming a column means changing just the constant. It
 * is a plain data holder with getters, setters and a toString that prints all fields.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "t_circle")
public class Circle implements Serializable {

    public static final String CIRCLE = "Circle";
    public static final String ID = "id";
    public static final String GROUP_ID = "group_id";
    public static final String REMARK_NAME = "remark_name";
    public static final String USER_ID = "user_id";
    /**
     * This constant serves both as the index name and as the column name of chatUserId, so that
     * column is stored as idx_circle_1, and changing the value renames both.
     */
    public static final String CHAT_USER_ID = "idx_circle_1";
    public static final String HEADLOGO = "headlogo";
    public static final String CONTENT = "content";
    public static final String TIME_DISPLAY = "time_display";

    /**
     * Generated by the database on insert; it is an int here, unlike the long ids of the other
     * tables.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Five fields name CHAT_USER_ID as their index, so ORMLite creates one composite index over
     * group_id, remark_name, user_id, the chatUserId column and time_display.
     */
    @DatabaseField(columnName = GROUP_ID, indexName = CHAT_USER_ID)
    private long groupId;
    @DatabaseField(columnName = REMARK_NAME, indexName = CHAT_USER_ID)
    private String remarkName;
    @DatabaseField(columnName = USER_ID, indexName = CHAT_USER_ID)
    private long userId;
    @DatabaseField(columnName = CHAT_USER_ID, indexName = CHAT_USER_ID)
    private long chatUserId;
    @DatabaseField(columnName = HEADLOGO)
    private String headLogo;
    @DatabaseField(columnName = CONTENT)
    private String content;
    /**
     * No default, so timeDisplay stays null until it is set, and toString then prints null.
     */
    @DatabaseField(columnName = TIME_DISPLAY, indexName = CHAT_USER_ID)
    private Date timeDisplay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getHeadLogo() {
        return headLogo;
    }

    public void setHeadLogo(String headLogo) {
        this.headLogo = headLogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(Date timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    @Override
    public String toString() {
        return "Circle{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", remarkName=" + remarkName +
                ", userId=" + userId +
                ", chatUserId=" + chatUserId +
                ", headLogo='" + headLogo + '\'' +
                ", content='" + content + '\'' +
                ", timeDisplay=" + timeDisplay +
                '}';
    }
}
