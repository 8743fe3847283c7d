/*
 * Holds one forum topic as parsed by fastjson, whose JSONField annotations map server keys onto
 * differently named fields. The int tag packs several status flags, one per bit, and each isX
 * method tests a single bit, so flags combine freely on one topic. The constants split topics into
 * four display types and three request kinds. getLink builds a share address by filling the topic
 * id into one format string, from an instance or from a bare id.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子信息
 */
public class Topic extends Entity implements Serializable {
	/**
	 * The server sends this id under topicId; lastFloorNum, lastestReplyTime, readCount and
	 * imageList are renamed the same way.
	 */
	@JSONField(name = "topicId")
	public int id;
	public String title;
	public String category;
	public String content;
	public User author;
	/**发帖日期*/
	public String publishTime;
	@JSONField(name = "currentFloorNum")
	public int lastFloorNum;
	@JSONField(name = "formatReplySpanTime")
	public String lastestReplyTime;
	public int    like;
	public int    normalCommentCount;
	/**访问量*/
	@JSONField(name = "browseCount")
	public int    readCount;
	public int tag;
	public int type;
	public boolean enableLike;
	public boolean hasCollected;
	/**当前用户是否已投票*/
	@JSONField(name = "userHasVoted")
	public boolean userHasVoted;
	/**评论数*/
	public int commentCount;
	public Vote voteData;
	@JSONField(name = "imgList")
	public List<String> imageList;
	public Group group;
	public String url;
	
	/**总类型数*/
	public static final int TOTAL_TYPE_COUNT = 4;
	/**
	 * The display type values run 0 to 3, which is why TOTAL_TYPE_COUNT is 4.
	 */
	public static final int TYPE_DATE = 0;
	public static final int TYPE_TOPIC = 1;
	public static final int TYPE_NOVEL = 2;
	public static final int TYPE_ACTIVITY = 3;
	/** 全部帖子类型 */
    public static final int REQUEST_ALL = 0;
    /** 精品帖子类型 */
    public static final int REQUEST_QUALITY = 1;
    /** 投票帖子类型 */
    public static final int REQUEST_VOTE = 2;
    /*
     *  帖子状态
     */
    private final static int FLAG_ESSENTIAL = 1; //!< 精品
    /**
     * Each flag is a separate power of two, bits 0 through 10, so a tag of 6 (binary 110) makes
     * isHot and isTop true while isQuality stays false.
     */
    private final static int FLAG_HOT = 1 << 1;  //!< 热门
    private final static int FLAG_TOP = 1 << 2;  //!< 置顶
    private final static int FLAG_VOTE = 1 << 3; //!< 投票
    private final static int FLAG_GLOBAL_TOP = 1 << 4; //!< 全局置顶
    private final static int FLAG_WDQJD = 1 << 5; //!< 我的群集萃
    private final static int FLAG_QJD = 1 << 6; //!< 群集萃
    private final static int FLAG_BSK = 1 << 7; //!< 同步帖子
    private final static int FLAG_YSY = 1 << 8; // !< 原作者同步帖
    private final static int FLAG_LOCK = 1 << 9; // !< 锁
    private final static int FLAG_VIDEO = 1 << 10; // !< 视频
    
    /**
     * 是否是热门帖子
     */
    public boolean isHot() {
    	// Each test masks tag with one flag; every flag is below bit 31, so a set bit always gives
    	// a positive result and the greater-than-zero check is enough.
    	return (tag & FLAG_HOT) > 0;
    }
    
    /**
     * 是否是精品帖子
     */
    public boolean isQuality() {
        return (tag & FLAG_ESSENTIAL) > 0;
    }
    
    /**
     * 是否是投票帖
     */
    public boolean isVote() {
        return (tag & FLAG_VOTE) > 0;
    }
    
    /**
     * 是否是置顶帖
     */
    public boolean isTop(){
    	return (tag & FLAG_TOP) > 0;
    }
    
    /**
     * 是否是全局置顶
     */
    public boolean isGlobalTop() {
		return (tag & FLAG_GLOBAL_TOP) > 0;
	}
    
    /**
     * 是否是我的群集萃
     */
    public boolean isWdqjd(){
    	return (tag & FLAG_WDQJD) > 0;
    }
    
    /**
     * 是否是群集萃
     */
    public boolean isQjd(){
    	return (tag & FLAG_QJD) > 0;
    }
    
    /**
     * 是否是同步帖子
     */
    public boolean isBsk(){
    	return (tag & FLAG_BSK) > 0;
    }
    
    /**
     * 是否是原作者同步帖子
     */
    public boolean isYsy() {
		return  (tag & FLAG_YSY) > 0;
	}
    
    /**
     * 是否是锁帖
     */
    public boolean isLock() {
		return  (tag & FLAG_LOCK) > 0;
	}
    
    /**
     * 判断是否是视频帖
     */
    public boolean isVideo() {
		return (tag & FLAG_VIDEO) > 0;
	}
    
    /**
     * The single %s slot takes the topic id, so id 123 ends the link in 123_0_0.html.
     */
    private static final String URL_FORMAT = "http://m.forum.example/zn/TopicInfo/%s_0_0.html";
    
    /**
     * 获取帖子分享url
     */
    public String getLink(){
    	return String.format(URL_FORMAT, id);
    }
    
    /**
     * Uses the same format as the instance method, so a caller holding only an id gets the
     * identical link.
     */
    public static String getLink(int topicId){
    	return String.format(URL_FORMAT, topicId);
    }
}
