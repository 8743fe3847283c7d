/*
 * Sends topic moderation and report requests as GET calls through NetService's shared net client.
 * Each call is tied to a fragment and passes the result to the caller's NetHandler<Entity> instead
 * of returning it. Every request starts from the same base parameters, topicId plus fromApp=true.
 * Lock, unlock, essential, cancel-essential and delete also add ttqId, and the two top setters add
 * a topStatus. Both report calls build identical parameters and differ only in their endpoint.
 * Apart from its endpoint constants the class keeps no state, so calls need no particular order.
 */
package com.jalsania.projectA.qq.network.client;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.async.http.RequestParams;

import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.network.NetService;

public class TopicOpClient
{

	private static String LOCK_TOPIC = "http://topics.example/SetTopicToLocked.action";
	private static String UNLOCK_TOPIC = "http://topics.example/CancelLockedTopic.action";
	private static String SET_TOPIC_ESSENTIAL = "http://topics.example/SetTopicToEssential.action";
	private static String CANCEL_TOPIC_ESSENTIAL = "http://topics.example/CancelEssentialTopic.action";
	/**
	 * Used by both setTopicTop and setTopicGlobalTop; only the topStatus parameter tells those two
	 * requests apart.
	 */
	private static String SET_TOPIC_TOP = "http://topics.example/topicStatus/setTopicToTop.json";
	private static String CANCEL_TOPIC_TOP = "http://topics.example/topicStatus/cancelTopTopic.json";
	private static String DELETE_TOPIC = "http://topics.example/DeleteTopic.action";
	private static String REPORT_TOPIC = "http://topics.example/SubmitReportTopic.action";
	private static String REPORT_COMMENT = "http://topics.example/SubmitReportComment.action";

	/**
	 * 锁贴
	 */
	public static void lockTopic(BaseFragment fragment, int ttqId, int topicId, NetHandler<Entity> netHandler)
	{
		// Sends ttqId alongside topicId; the same helper is used by unlock, both essential calls
		// and delete.
		RequestParams params = getTopicOpRequestParamsWithTtqId(topicId, ttqId);

		// The request runs through the client with the fragment and handler; this method returns
		// before the result is known.
		NetService.getNetClient().get(fragment, LOCK_TOPIC, params, netHandler);
	}

	/**
	 * 取消锁贴
	 */
	public static void unlockTopic(BaseFragment fragment, int ttqId, int topicId, NetHandler<Entity> netHandler)
	{
		RequestParams params = getTopicOpRequestParamsWithTtqId(topicId, ttqId);

		NetService.getNetClient().get(fragment, UNLOCK_TOPIC, params, netHandler);
	}

	/**
	 * 设置加精
	 */
	public static void setTopicEssential(BaseFragment fragment, int ttqId, int topicId, NetHandler<Entity> netHandler)
	{
		RequestParams params = getTopicOpRequestParamsWithTtqId(topicId, ttqId);

		NetService.getNetClient().get(fragment, SET_TOPIC_ESSENTIAL, params, netHandler);
	}

	/**
	 * 取消加精
	 */
	public static void cancelTopicEssential(BaseFragment fragment, int ttqId, int topicId, NetHandler<Entity> netHandler)
	{
		RequestParams params = getTopicOpRequestParamsWithTtqId(topicId, ttqId);

		NetService.getNetClient().get(fragment, CANCEL_TOPIC_ESSENTIAL, params, netHandler);
	}

	public static void setTopicTop(BaseFragment fragment, int topicId, NetHandler<Entity> netHandler)
	{
		// Sends topStatus 10; setTopicGlobalTop sends 20 to the same endpoint.
		RequestParams params = getTopicTopRequestParams(topicId, 10);
		NetService.getNetClient().get(fragment, SET_TOPIC_TOP, params, netHandler);
	}

	public static void setTopicGlobalTop(BaseFragment fragment, int topicId, NetHandler<Entity> netHandler)
	{
		RequestParams params = getTopicTopRequestParams(topicId, 20);
		NetService.getNetClient().get(fragment, SET_TOPIC_TOP, params, netHandler);
	}

	public static void cancelTopicTopOrGlobalTop(BaseFragment fragment, int topicId, NetHandler<Entity> netHandler)
	{
		// Sends no topStatus, so this one call is used to cancel either of the two top settings
		// above.
		RequestParams params = getTopicOpRequestParams(topicId);

		NetService.getNetClient().get(fragment, CANCEL_TOPIC_TOP, params, netHandler);
	}

	/**
	 * 删贴
	 */
	public static void deleteTopic(BaseFragment fragment, int ttqId, int topicId, NetHandler<Entity> netHandler)
	{
		RequestParams params = getTopicOpRequestParamsWithTtqId(topicId, ttqId);

		NetService.getNetClient().get(fragment, DELETE_TOPIC, params, netHandler);
	}

	/**
	 * 提交举报话题
	 *
	 * @param fragment      fragment
	 * @param topicId       话题ID
	 * @param commentId     评论ID
	 * @param userId        被举报的用户Id
	 * @param reportType    举报类型
	 * @param reportReason  举报理由
	 * @param netHandler    网络处理
	 */
	public static void reportTopic(BaseFragment fragment, int topicId, int commentId, int userId, int reportType, String reportReason, NetHandler<Entity> netHandler)
	{
		// Builds the same parameter set as reportComment, including commentId, and differs only in
		// the endpoint.
		RequestParams params = getReportParams(topicId, commentId, userId, reportType, reportReason);
		NetService.getNetClient().get(fragment, REPORT_TOPIC, params, netHandler);
	}

	/**
	 * 提交举报评论
	 *
	 * @param fragment      fragment
	 * @param topicId       话题ID
	 * @param commentId     评论ID
	 * @param userId        被举报的用户Id
	 * @param reportType    举报类型
	 * @param reportReason  举报理由
	 * @param netHandler    网络处理
	 */
	public static void reportComment(BaseFragment fragment, int topicId, int commentId, int userId, int reportType, String reportReason, NetHandler<Entity> netHandler)
	{
		RequestParams params = getReportParams(topicId, commentId, userId, reportType, reportReason);
		NetService.getNetClient().get(fragment, REPORT_COMMENT, params, netHandler);
	}


	/**
	 * 获取话题操作requestParams，不含ttqId
	 */
	private static RequestParams getTopicOpRequestParams(int topicId)
	{
		// Arguments alternate between name and value; topicId 7 gives topicId=7 and fromApp=true.
		RequestParams requestParams = new RequestParams("topicId", topicId, "fromApp", true);
		return requestParams;
	}

	/**
	 * 获取话题操作requestParams
	 */
	private static RequestParams getTopicOpRequestParamsWithTtqId(int topicId, int ttqId)
	{
		RequestParams requestParams = getTopicOpRequestParams(topicId);
		// Added after the base pair, so topicId 7 and ttqId 3 give topicId=7, fromApp=true,
		// ttqId=3.
		requestParams.add("ttqId", String.valueOf(ttqId));
		return requestParams;
	}

	private static RequestParams getTopicTopRequestParams(int topicId, int topStatus)
	{
		RequestParams requestParams = getTopicOpRequestParams(topicId);
		// Example: topicId 7 with topStatus 20 gives topicId=7, fromApp=true, topStatus=20.
		requestParams.add("topStatus", String.valueOf(topStatus));
		return requestParams;
	}

	private static RequestParams getReportParams(int topicId, int commentId, int userId, int reportType, String reportReason)
	{
		// reportReason is passed exactly as given, and fromApp=true is added here as in the other
		// helpers.
		RequestParams requestParams = new RequestParams("topicId", topicId, "commentId", commentId, "userId", userId, "reportType",
				reportType, "reportReason", reportReason, "fromApp", true);
		return requestParams;
	}
}
