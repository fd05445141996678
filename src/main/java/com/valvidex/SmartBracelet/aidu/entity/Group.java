/*
 * Maps one group to a row of the ORMLite table t_group. Each row holds its name, group id, owner
 * id and name, logo, member count, intro, creation time, top and read flags, notify setting and a
 * user id. Two more fields, newMsgFlag and remarkName, have no column annotation, so they live
 * only in memory and are not restored when a row is reloaded from the database. The string
 * constants hold keys such as "groupName" and "masterId"; nothing in the class reads them.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 群组对象
 *
 */
@DatabaseTable(tableName = "t_group")
public class Group implements Serializable {

    /**
     * Fixed serialization id; Java serialization, unlike the table, also carries newMsgFlag and
     * remarkName.
     */
    private static final long serialVersionUID = 6385175168420486885L;
    public static final String GROUP = "group";
    public static final String GROUP_LOGO = "groupLogo";
    public static final String MASTER_ID = "masterId";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_NOTE = "groupNote";
    public static final String MASTER_NAME = "masterName";
    public static final String SIZE = "size";
    public static final String TOP_FLAG = "topFlag";
    public static final String REMARK_NAME = "remarkName";
    /**
     * The database fills this in on insert; it is separate from groupId, which the caller sets.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "circle_name", width = 20)//群名
    private String name;
    @DatabaseField(columnName = "group_id")//群ID
    private long groupId;
    @DatabaseField(columnName = "master_id")//群主ID
    private long masterId = 0;
    @DatabaseField(columnName = "circle_headlogo", width = 255)//群头像
    private String headlogo;
    /**
     * The initializers give a new Group memberCount 1, topFlag 0, readFlag 1, newMsgNotify 1,
     * masterId 0, and a createtime equal to construction time.
     */
    @DatabaseField(columnName = "circle_peoplenumber")//群人员数量
    private int memberCount = 1;
    @DatabaseField(columnName = "circle_intro", width = 255)//群简介
    private String intro;
    /**
     * createtime, topFlag, readFlag and newMsgNotify share idx_group_1 and form one composite
     * index, while user_id gets its own index, idx_group_user_id.
     */
    @DatabaseField(columnName = "circle_createtime", indexName = "idx_group_1")//群创建时间
    private Date createtime = new Date();
    @DatabaseField(columnName = "circle_top_flag", indexName = "idx_group_1")
    private int topFlag = 0;
    @DatabaseField(columnName = "read_flag", indexName = "idx_group_1")//群消息阅读状态
    private int readFlag = 1;
    @DatabaseField(columnName = "user_id", indexName = "idx_group_user_id")
    private long userId;
    @DatabaseField(columnName = "msg_notify", indexName = "idx_group_1")
    private int newMsgNotify = 1;

    @DatabaseField(columnName = "master_name", width = 255)//群主名字
    private String masterName;

    /**
     * Not persisted: it starts false on every object, including those ORMLite builds from query
     * rows, so it has to be set again after each load.
     */
    private boolean newMsgFlag = false;
    /**
     * Also in memory only; it starts as an empty string rather than null, so getRemarkName returns
     * a non-null value unless setRemarkName(null) is called.
     */
    private String remarkName = "";// 备注名


    public String getMasterName() {
        return masterName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getNewMsgNotify() {
        return newMsgNotify;
    }

    public void setNewMsgNotify(int newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getHeadlogo() {
        return headlogo;
    }

    public void setHeadlogo(String headlogo) {
        this.headlogo = headlogo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public boolean isNewMsgFlag() {
        return newMsgFlag;
    }

    public void setNewMsgFlag(boolean newMsgFlag) {
        this.newMsgFlag = newMsgFlag;
    }


}
