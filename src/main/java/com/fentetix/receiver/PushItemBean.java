/*
 * Data for one push message. Gson fills its fields by name from the JSON payload, JPushReceiver
 * then sets title and message from the intent, and the bean travels to DaemonService inside a
 * serialized intent extra. Implementing PushType makes the type constants reachable through the
 * bean's type.
 */
package com.fentetix.receiver;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PushItemBean implements PushType, Serializable {
	/**
	 * An explicit value keeps Java from deriving one from the class shape, so adding accessors
	 * does not break reading older serialized data.
	 */
	private static final long serialVersionUID = 5768524534020838428L;
	
	private String objUserId;//对方用户ID
	/**
	 * Compared against the PushType constants; when the JSON has no msgType, Gson leaves it at 0,
	 * which equals TYPE_NO_LOGIN and passes JPushReceiver's filter.
	 */
	private int msgType;//消息类型
	private String title;//通知栏标题
	private String message;//通知栏内容
	private String msgTitle;//自定义标题
	private String msgContent;//自定义内容
	private String icon;
	private String avatar;
	private String activityType;
	private String activityDetailId;
	
	/**
	 * Android's Bitmap does not implement Serializable, so this must be null whenever the bean is
	 * written into an intent extra.
	 */
	private Bitmap avatarBitmap;
	/**
	 * Held as Object, so any value stored here must itself be Serializable, or null, when the bean
	 * is serialized.
	 */
	private Object tag;
	
	public String getActivityDetailId() {
		return activityDetailId;
	}
	public String getActivityType() {
		return activityType;
	}
	public String getAvatar() {
		return avatar;
	}
	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}
	public String getIcon() {
		return icon;
	}
	public String getMessage() {
		return message;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public int getMsgType() {
		return msgType;
	}
	public String getObjUserId() {
		return objUserId;
	}
	public Object getTag() {
		return tag;
	}
	public String getTitle() {
		return title;
	}
	public void setActivityDetailId(String activityDetailId) {
		this.activityDetailId = activityDetailId;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public void setObjUserId(String objUserId) {
		this.objUserId = objUserId;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * The output starts "[, objUserId=" and leaves out the activity fields, avatarBitmap and tag.
	 */
	@Override
	public String toString() {
		return "[" +
				", objUserId=" + objUserId +
				", msgType=" + msgType +
				", title=" + title +
				", message=" + message +
				", msgTitle=" + msgTitle +
				", msgContent=" + msgContent +
				", icon=" + icon +
				", avatar=" + avatar +
				"]";
	}
	
}
