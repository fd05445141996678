/*
 * Maps one friend relation to a row of the ORMLite table t_member_friend. Each row holds a user
 * id, the friend's user id, the group it sits in, and the friend's display data such as name,
 * pinyin nickname, head logo, sex, phone and area. Visibility, encryption and new-message notify
 * settings are stored as ints, with defaults set in the field initializers. The class only carries
 * data through getters and setters.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 好友对象
 *
 */
@DatabaseTable(tableName = "t_member_friend")
public class Friend implements Serializable {

    /**
     * Fixed serialization id; changing it breaks reading Friend objects serialized before the
     * change.
     */
    private static final long serialVersionUID = -5126421133963983281L;
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * group_id, friend_user_id and user_id share idx_mf_1, so ORMLite builds one composite index
     * over these three columns.
     */
    @DatabaseField(columnName = "group_id", indexName = "idx_mf_1")
    private long groupId = 0;
    @DatabaseField(columnName = "visible_flag")
    private int visibleFlag;
    /**
     * With the initializers, a new Friend starts with groupId 0, encryptionFlag 0 and newmsgNitify
     * 1 until a setter or a loaded row replaces them.
     */
    @DatabaseField(columnName = "encryption_flag")
    private int encryptionFlag = 0;
    @DatabaseField(columnName = "area_code")
    private long areaCode;
    @DatabaseField(columnName = "area")
    private String area;
    @DatabaseField(columnName = "newmsg_notify")
    private int newmsgNitify = 1;

    /**
     * width sets the declared size of the column in the table ORMLite generates: 255 here, 20 for
     * nicknamepy and fullname, 1 for sex and 11 for telephone.
     */
    @DatabaseField(columnName = "user_headlogo", width = 255)
    private String headlogo;

    @DatabaseField(columnName = "nicknamepy", width = 20)
    private String nicknamepy;

    @DatabaseField(columnName = "user_fullname", width = 20)
    private String fullname;

    @DatabaseField(columnName = "sex", width = 1)
    private String sex;

    @DatabaseField(columnName = "friend_user_id", indexName = "idx_mf_1")
    private long friendId;

    public static final String FRIEND = "Friend";
    @DatabaseField(columnName = "user_id", indexName = "idx_mf_1")
    private long userId;

    @DatabaseField(columnName = "user_telephone", width = 11)
    private String telephone;


    /**
     * ORMLite needs this no-argument constructor to create instances when it maps query rows back
     * into objects.
     */
    public Friend() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public String getHeadlogo() {
        return headlogo;
    }

    public void setHeadlogo(String headlogo) {
        this.headlogo = headlogo;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNicknamepy() {
        return nicknamepy;
    }

    public void setNicknamepy(String nicknamepy) {
        this.nicknamepy = nicknamepy;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getVisibleFlag() {
        return visibleFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(long areaCode) {
        this.areaCode = areaCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getEncryptionFlag() {
        return encryptionFlag;
    }

    public void setEncryptionFlag(int encryptionFlag) {
        this.encryptionFlag = encryptionFlag;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getNewmsgNitify() {
        return newmsgNitify;
    }

    public void setNewmsgNitify(int newmsgNitify) {
        this.newmsgNitify = newmsgNitify;
    }
}
