/*
 * One message from the message list, deserialized from JSON, with the user, group, topic and floor
 * it refers to. A static table is built once when the class loads; it sends each message type to
 * the panel type it is shown under, and getPanelType reads it. isValid checks that the fields a
 * type depends on are present. getTimestamp parses time once and caches the result. equals and
 * hashCode compare the content fields and leave out the UI selection flags.
 */
package com.jalsania.projectA.qq.data.entity;

import android.text.TextUtils;

import com.jalsania.projectA.qq.utils.DateHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMessage extends Entity implements Serializable {

	/**
	 * Panel types are 1001 to 1005. The smaller codes, plus 1100, 1101 and -3, are item types
	 * grouped under those panels, and TYPE_TOTAL belongs to no group.
	 */
	public final static int
            TYPE_TOPIC_RECOMMEND = 1001,
            TYPE_NOTIFICATION_URL = 1101,// 通知类消息
            TYPE_MESSAGE_PANEL_NEWS_1 = 1002,
            TYPE_MESSAGE_PANEL_NEWS_2 = 1005,
            TYPE_MESSAGE_PANEL_FANS = 1003,
            TYPE_MESSAGE_PANEL_SYSTEM = 1004,
            TYPE_TTQ_DISPASS_TOPIC = 39, //TTQ申诉被拒绝：帖子申诉被拒绝
            TYPE_TTQ_DISPASS_COMMENT = 41, //TTQ申诉被拒绝：评论申诉被拒绝
            TYPE_LEAVE_WORD = 62, //留言

            TYPE_COMMENT_TOPIC = 20,
            TYPE_COMMENT_FLOOR = 21,
            TYPE_NOTIFY = 51,
            TYPE_COVER_FLOWER = 90,
            TYPE_INDEX_RECOMMEND = 91,

            TYPE_FANS = 31,

            TYPE_SYS_UC_DISPASSED_HEAD_ICON = 32, //系统驳回（用户头像）
            TYPE_SYS_UC_DISPASSED_USER_NAME = 33, //系统驳回  (用户昵称)
            TYPE_SYS_UC_DISPASSED_SIGNATURE = 34, //系统驳回 (用户签名)



    TYPE_PANEL_URL = 1100,// 通知类私信面板，替换此面板原title和desc进行显示
            TYPE_GROUP_SEND = -3, // 群发
            TYPE_TOTAL = 1000
            ;

	/**
	 * 消息类型 -> 所属面板类型 (每组第一个即面板类型)
	 */
	private static Map<Integer, Integer> msgType2PanelType;
	static {
		// The first element of each array is the panel type, and every element, the panel itself
		// included, maps to it; for example TYPE_FANS (31) maps to 1003, and 1003 maps to itself.
		Integer[] type1001 = new Integer[] { GroupMessage.TYPE_TOPIC_RECOMMEND, GroupMessage.TYPE_NOTIFICATION_URL };
		Integer[] type1002 = new Integer[] { GroupMessage.TYPE_MESSAGE_PANEL_NEWS_1 };
		Integer[] type1003 = new Integer[] { GroupMessage.TYPE_MESSAGE_PANEL_FANS, GroupMessage.TYPE_FANS };
		Integer[] type1004 = new Integer[] { GroupMessage.TYPE_MESSAGE_PANEL_SYSTEM,
		        GroupMessage.TYPE_SYS_UC_DISPASSED_HEAD_ICON, GroupMessage.TYPE_SYS_UC_DISPASSED_USER_NAME,
		        GroupMessage.TYPE_SYS_UC_DISPASSED_SIGNATURE, GroupMessage.TYPE_PANEL_URL, GroupMessage.TYPE_GROUP_SEND, GroupMessage.TYPE_INDEX_RECOMMEND, GroupMessage.TYPE_COVER_FLOWER };
		Integer[] type1005 = new Integer[] { GroupMessage.TYPE_MESSAGE_PANEL_NEWS_2, GroupMessage.TYPE_COMMENT_TOPIC, GroupMessage.TYPE_COMMENT_FLOOR, GroupMessage.TYPE_NOTIFY,
		        GroupMessage.TYPE_TTQ_DISPASS_TOPIC, GroupMessage.TYPE_TTQ_DISPASS_COMMENT, GroupMessage.TYPE_LEAVE_WORD };
		// No type appears in two arrays, so the order of the inserts below decides no mapping.
		msgType2PanelType = new ConcurrentHashMap<Integer, Integer>();
		putAll2Map(type1001, msgType2PanelType);
		putAll2Map(type1002, msgType2PanelType);
		putAll2Map(type1003, msgType2PanelType);
		putAll2Map(type1004, msgType2PanelType);
		putAll2Map(type1005, msgType2PanelType);
	}

	/**
	 * A null or empty array and a null map are ignored; a value already in the map would be
	 * overwritten with this array's first element.
	 */
	private static void putAll2Map(Integer[] values, Map<Integer, Integer> map) {
		if (values != null && values.length > 0 && map != null) {
			for (Integer v : values) {
				map.put(v, values[0]);
			}
		}
	}

	private static final long serialVersionUID = -3765233819815501908L;
	public int id;
	/**
	 * 消息类型
	 */
	public int type;
	/**
	 * 消息附带的用户 当为系统推荐消息时 可能为空
	 */
	public UserDetail user;
	/**
	 * 消息附带的群组
	 */
	public Group group;
	/**
	 * 消息附带的主题 当为系统推荐消息时 可能为空
	 */
	public Topic topic;
	/**
	 * 消息附带的楼层
	 */
	public Floor floor;
	/**
	 * 通知信息创建时间
	 */
	public String time;
	/**
	 * 时间戳 从time中解析
	 */
	private long timestamp = -1;

	/**
	 * 未读信息数
	 */
	public int unreadedMsgNum;
	/**
	 * 消息标题
	 */
	public String title;
	/**
	 * 消息内容
	 */
	public String content;
	/**
	 * 消息链接
	 */
	public String url;
	/**
	 * 收到的勋章个数
	 */
	public int flowerCnt;
    /**
     * 被赠送勋章ID
     */
    public int userId;
    /**
     * 被赠送勋章名称
     */
    public String userName;
	/**
	 * UI state for multi-select lists; these three flags take no part in equals or hashCode.
	 */
	public boolean isEditing = false; //是否处于多选状态
	public boolean isSelected = false; //是否被选中
	public boolean isDelete = false;

	/**
	 * 获取这条信息的创建时间
	 */
	public long getTimestamp() {
		// -1 marks the timestamp as not yet parsed, so the first call parses time and later calls
		// return the cache. If parsing yields -1, it runs again on each call, and a later change
		// to time is not picked up.
		if (timestamp == -1) {
			timestamp = DateHelper.getTimestamp(time);
		}
		return timestamp;
	}

	@Override
	public String toString() {
		return "GroupMessage [id=" + id + ", type=" + type + ", user=" + user
				+ ", group=" + group + ", topic=" + topic + ", floor=" + floor
				+ ", time=" + time +  ", unreadedMsgNum="
				+ unreadedMsgNum + ", title=" + title + ", content=" + content
				+ ", url=" + url + ", flowerCnt="+flowerCnt+"]";
	}

	@Override
	public boolean isValid() {
		// Only the listed types have requirements; every other type, including panel types 1001,
		// 1002, 1004 and 1005, counts as valid.
		switch (type) {
		// A topic comment needs the user, topic, floor, the floor's author and the group.
		case TYPE_COMMENT_TOPIC:
			if (user == null || topic == null || floor == null
					|| floor.author == null || group == null)
				return false;
			break;
		// A floor comment needs neither a group nor a floor author.
		case TYPE_COMMENT_FLOOR:
			if (user == null || floor == null || topic == null)
				return false;
			break;
		case TYPE_NOTIFY:
			return user != null;
		case TYPE_MESSAGE_PANEL_FANS: // 粉丝
			return user != null;
		// TextUtils.isEmpty treats both null and "" as empty, so either one makes these URL
		// messages invalid.
		case TYPE_NOTIFICATION_URL: // 通知消息鏈接
		case TYPE_PANEL_URL: // 通知类私信面板，替换此面板原title和desc进行显示
			return !TextUtils.isEmpty(url);

		default:
			break;
		}
		return true;
	}

	public int getPanelType() {
		// Types missing from the table fall back to the system panel; for example type 62 gives
		// 1005, while TYPE_TOTAL (1000) gives 1004.
		if (msgType2PanelType.containsKey(type)) {
			return msgType2PanelType.get(type);
		} else {
			return TYPE_MESSAGE_PANEL_SYSTEM;
		}
	}

	@Override
	public int hashCode() {
		// Uses every field that equals compares except flowerCnt, userId and userName, so equal
		// messages still hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((floor == null) ? 0 : floor.hashCode());
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + id;
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		// Folds the 64-bit cached timestamp into an int; it stays -1 until getTimestamp has run.
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((topic == null) ? 0 : topic.hashCode());
		result = prime * result + type;
		result = prime * result + unreadedMsgNum;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a GroupMessage.
		if (getClass() != obj.getClass())
			return false;
		GroupMessage other = (GroupMessage) obj;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (floor == null) {
			if (other.floor != null)
				return false;
		} else if (!floor.equals(other.floor))
			return false;
		if (group == null) {
			if (other.group != null)
				return false;
		} else if (!group.equals(other.group))
			return false;
		if (id != other.id)
			return false;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		if (timestamp != other.timestamp)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (topic == null) {
			if (other.topic != null)
				return false;
		} else if (!topic.equals(other.topic))
			return false;
		if (type != other.type)
			return false;
		if (unreadedMsgNum != other.unreadedMsgNum)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
        // These three fields are compared here but left out of hashCode.
        if(flowerCnt!=other.flowerCnt) return false;

        if(userId!=other.userId) return false;
        if(userName == null ? other.userName != null : !userName.equals(other.userName)) return false;
		return true;
	}
}
