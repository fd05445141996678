/*
 * Maps one chat message to a row of the ORMLite table t_chat. Each row holds the sender and chat
 * partner, the group or room the message belongs to, its content and type code, and its send, read
 * and display-time state. Every persisted field is a plain getter/setter pair, so the class only
 * carries data. ORMLite fills the fields from the column annotations when rows are read, and
 * toString prints every persisted field for logging.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息对象
 */
@DatabaseTable(tableName = "t_chat")
public class Chat implements Serializable {

	/**
	 * Fixed so serialized Chat objects stay readable after the class changes; altering it makes
	 * earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6761008701448482831L;
	/**
	 * 文本消息
	 */
	public static final int TXT_TYPE = 1;
	/**
	 * 图片消息
	 */
	public static final int IMG_TYPE = 3;
	/**
	 * The type codes are not contiguous (1, 3, 4, 6, 8, 9), so a new code has to take an unused
	 * value such as 2, 5 or 7 to avoid a clash.
	 */
	public static final int ENCRYPT_TYPE = 4;
	public static final int AMR_TYPE = 8;
	/**
	 * 创建群聊消息
	 */
	public static final int CREATE_ROOM_TYPE = 6;
	public static final int SHOW_TIME = 9;
	/**
	 * The database assigns this when the row is created; a Chat built in memory keeps 0 until it
	 * is inserted.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * group_id, room_id, user_id, chat_user_id and time_display all name idx_chat_1, so ORMLite
	 * builds one composite index across these five columns.
	 */
	@DatabaseField(columnName = "group_id", indexName = "idx_chat_1")
	private long groupId;
	@DatabaseField(columnName = "room_id", indexName = "idx_chat_1")
	private long roomId;
	@DatabaseField(columnName = "user_id", indexName = "idx_chat_1")
	private long userId;
	@DatabaseField(columnName = "chat_user_id", indexName = "idx_chat_1")
	private long chatUserId;
	@DatabaseField(columnName = "content")
	private String content;
	@DatabaseField(columnName = "type")
	private int type;
	@DatabaseField(columnName = "send_flag")
	private int sendFlag;
	/**
	 * Defaults to the moment the object is constructed, so a new message carries a timestamp even
	 * if setTimeDisplay is never called.
	 */
	@DatabaseField(columnName = "time_display", indexName = "idx_chat_1")
	private Date timeDisplay = new Date();
	@DatabaseField(columnName = "read_flag")
	private int readFlag;
	@DatabaseField(columnName = "chat_user_id_fullname")
	private String chatUserIdFullName;
	@DatabaseField(columnName = "chat_user_id_headlogo")
	private String chatUserIdHeadLogo;

	/**
	 * These values match the Java field names (chatUserId, roomId) rather than the column names
	 * chat_user_id and room_id.
	 */
	public static final String CHAT = "chat";
	public static final String CHAT_USER_ID = "chatUserId";
	public static final String ROOM_ID = "roomId";

	@Override
	public String toString() {
		return "Chat{" + "id=" + id + ", groupId=" + groupId + ", roomId=" + roomId + ", userId=" + userId
				+ ", chatUserId=" + chatUserId + ", chatUserIdFullName='" + chatUserIdFullName + '\''
				+ ", chatUserIdHeadLogo='" + chatUserIdHeadLogo + '\'' + ", content='" + content + '\'' + ", type="
				+ type + ", sendFlag=" + sendFlag + ", timeDisplay=" + timeDisplay + ", readFlag=" + readFlag + '}';
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}

	public Date getTimeDisplay() {
		return timeDisplay;
	}

	public void setTimeDisplay(Date timeDisplay) {
		this.timeDisplay = timeDisplay;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public String getChatUserIdFullName() {
		return chatUserIdFullName;
	}

	public void setChatUserIdFullName(String chatUserIdFullName) {
		this.chatUserIdFullName = chatUserIdFullName;
	}

	public String getChatUserIdHeadLogo() {
		return chatUserIdHeadLogo;
	}

	public void setChatUserIdHeadLogo(String chatUserIdHeadLogo) {
		this.chatUserIdHeadLogo = chatUserIdHeadLogo;
	}

}
