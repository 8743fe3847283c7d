/*
 * Collects the request addresses of the network package as string constants in a package-private
 * interface, so only code in com.jalsania.projectA.qq.network can refer to them. Most are relative
 * endpoint names such as login.json or paths with a folder segment. Seven carry a full scheme and
 * host of their own.
 */
package com.jalsania.projectA.qq.network;

/**
 * Interface fields are implicitly public, static and final, so every entry is a compile-time
 * constant.
 */
interface URL {

    /**
     * The only entry with the .jsonp suffix.
     */
    String REGISTER = "register.jsonp";

    String LOGIN = "login.json";

    String LOGOUT = "loginOut.json";

    /**
     * One of the seven absolute entries, along with MODIFY_REMARK_NAME, UPDATE_HEAD_ICON,
     * UPDATE_SIGNATURE, MODIFY_GENERIC_USER_INFO, STATISTICS and QUALITY_USER_RATING.
     */
    String CATPCHA = "http://account.example/uc/RegisterIdentifyImgCode.html";

    String CHECK_VERSION = "queryVerision.json";

    String UPLOAD_IMAGE = "upload.json";

    /**
     * The folder prefix keeps this relative; TOPIC album, photo, task and flower-count paths
     * follow the same form.
     */
    String HEART_BEAT = "listen/queryData.json";

    String GET_USER_INFO = "queryUser.json";

    String MODIFY_REMARK_NAME = "http://account.example/ModifyRemarkName.action";

    String SUBMIT_TOPIC = "submitTopic.json";

    String SUBMIT_BAOZHAO = "submitBaoZhaoTopic.json";

    String ADD_COMMON_COMMENT = "submitCommonComment.json";

    String GET_ONES_TOPIC_ALBUM = "topicphoto/list.json";

    String GET_LATEST_TOPICS = "queryNewTopics.json";

    String GET_TTQ_CATEGORY = "queryTtqCategory.json";

    String GET_MY_GROUPS = "queryOnesJoinTtq.json";

    String JOIN_IN_TTQ = "joinTtq.json";

    String UN_JOIN_TTQ = "unJoinTtq.json";

    String GET_CLASSIFY_GROUPS_List = "queryTtqCategoryByTtqType.json";

    String GET_ALL_GROUPS_CLASSIFY = "queryAllTtq2.json";

    String GET_LZL_REPLYDATA = "queryLzlReplyData.json";

    /**
     * GET_CUTE_STAR uses this same path with a businessName query parameter added.
     */
    String GET_RECOMMEND = "recomment.json";

    String CHANGE_COVER = "uploadCover.json";

    String COVER_FLOWER = "addCoverFlower.json";

    String COVER_FLOWER_LIST = "coverFlowerUser.json";

    String QUERY_USER = "searchUser.json";

    String FOLLOWING_USER = "followingUser.json";

    String REMOVE_FOLLOWING = "removeFollowing.json";

    String GET_USER_COLLECT = "queryUserCollectTopics.json";

    String GET_USER_ESSENTIAL = "queryUserEssentialTopics.json";

    String GET_USER_REPLY = "queryUserComments.json";

    String GET_USER_TOPICS = "queryUserTopics.json";

    String UPDATE_HEAD_ICON = "http://account.example/UploadHeadIcon.action";

    String UPDATE_SIGNATURE = "http://account.example/UpdateSignature.action";

    String MODIFY_GENERIC_USER_INFO = "http://account.example/ModifyGenericUserInfo.action";

    String QUERY_USER_RELATIONSHIP = "queryUserRelationship.json";

    String GET_TOPIC_PAGE = "queryTopicPage.json";

    String ADD_COMMENT = "submitComment.json";

    String COLLECT_TOPIC = "collectTopic.json";

    /**
     * Same value as CANCEL_COLLECT, so both names reach one endpoint.
     */
    String CANCEL_TOPIC = "cancleCollectTopic.json";

    /**
     * The only relative entry ending in .action; the other .action entries are absolute.
     */
    String UN_UPDATE_COLLECT = "unUpdateCollectTopic.action";

    String CANCEL_COLLECT = "cancleCollectTopic.json";

    String TOPIC_FAVOR = "submitTopicFavor.json";

    String TOPIC_VOTE = "voteTopic.json";

    String GET_USER_EXP = "queryUserExp.json";

    /**
     * Unlike the other entries, this holds brace-wrapped names URL, GAME_NAME and BUTTON_NAME
     * instead of fixed values.
     */
    String STATISTICS = "http://stats.example/dc?Url$=${URL}@gameName={GAME_NAME}&buttonName={BUTTON_NAME}$;$";

    String SUBMIT_FEEDBACK = "submitUserFeedBack.json";

    String GET_TOPIC_FOR_GROUP = "queryTtqTopics.json";

    String GET_AT_FRIENDS = "queryAtList.json";

    String GET_MESSAGES = "queryMsgs.json";

    String SEARCH_TOPIC = "searchTopic.json";

    String GET_AT_SEARCH_FRIENDS = "atSearch.json";

    String ASK_FOR_CUTE_USER = "submitLianMengComment.json";

    /**
     * The only entry that carries a query string.
     */
    String GET_CUTE_STAR = "recomment.json?businessName=qq_app_lm_star";

    /**
     * Absolute, unlike the relative recomment paths used by SQUARE_FAVOUR and GET_RECOMMEND.
     */
    String QUALITY_USER_RATING = "http://square.example/recomment/appmark.json";

    String SQUARE_FAVOUR = "recomment/modifyFlowerCount.json";

    String MOBILE_USER_PHOTO = "baozhao/queryList.json";

    String MOBILE_USER_PHOTO_FLOWER = "baozhao/modifyFlowerCount.json";

    String QUERY_NOTICE = "queryNotice.json";

    String REMOVE_COMBINED_SYS_MSG = "removeCombinedSysMsg.json";

    String GAIN_ONLINE_TIME_COIN = "getOnlineReward.json";

    String SIGN_IN_EVERYDAY = "checkIn.json";

    String QUERY_TASK = "task/queryList.json";

    String FINISH_TASK = "task/finish.json";

    String CLEAR_REMIND_MSG_COUNT = "clearRemindMsgCount.json";

    String QUERY_LEAVE_WORD = "queryCommonComment.json";

    /**
     * A separate endpoint from TOPIC_VOTE's voteTopic.json.
     */
    String SUBMIT_VOTE = "submitVote.json";
}
