package com.jalsania.projectA.qq.main.message.parser;

import android.util.Log;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.GroupMessages;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.main.message.polling.NetMessageHandler;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.DateHelper;
import com.jalsania.projectA.qq.utils.MessageCacheUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息处理器(包含了消息解析processor, 存储messageList基于内存)
 * 该类为各个消息类型对应的 panel 中应该执行的抽象类, 封装存储/取出的公共部分
 * 对于各类消息自己定义的部分, 或者定制化部分, 在子类实现
 */
public abstract class AbstractPanelMessageParser implements IPanelMessageParser {
    // 每次取出 x 条 messages
	protected int limit = 10;
    // messageList 遵从一个原则 messageList 的顺序就是显示给用户的顺序.
	public List<GroupMessage> messageList = new LinkedList<GroupMessage>();
    // ★新消息个数
	protected int newMessageNumber = 0;
	/**
	 * Snapshot of newMessageNumber taken in onceRequestStart; needNotify compares against it to
	 * see whether one poll changed the count.
	 */
	protected int lastNewMessageNumber = 0;
	
	private boolean messagePanelInTop = false;

    // 记录本次轮询中是否收到了审核未通过的新消息, 收到后需要重新拉取 UserDetail 来更新 Core
    private boolean hasUserInfoDispassMessage = false;
    // 类型为 32, 33, 34 的消息表示用户信息审核未通过
    private List<Integer> userInfoDispassTypeList;

	/**
	 * Deleted messages are only flagged at first and collected here. They leave messageList the
	 * next time getMessages or addMessage runs.
	 */
	private List<GroupMessage> needDeleteMessageList=new ArrayList<GroupMessage>();
	
	public void setMessagePanelInTop(boolean messagePanelInTop) {
		this.messagePanelInTop = messagePanelInTop;
	}
	
	public boolean isMessagePanelInTop() {
		return messagePanelInTop;
	}
	
	@Override
	public void onCreate() {
		initUserInfoDispassTypeList();
	}

    /**
     * 加载消息到messageList的方法
     */
    @Override
    public void loadCacheInfo() {
    }
	
	/**
	 * Only membership is checked, so the order of these types has no effect.
	 */
	private void initUserInfoDispassTypeList() {
		userInfoDispassTypeList = new ArrayList<Integer>();
		userInfoDispassTypeList.add(32);
		userInfoDispassTypeList.add(34);
		userInfoDispassTypeList.add(33);
	}

	@Override
	public void onDestroy() {
		
	}

    // 用户刷新标志符, 有其判定进入对于消息的过滤规则和逻辑
	private boolean userRefreshing;

	public boolean isUserRefreshing() {
		return userRefreshing;
	}
	
	public void setUserRefreshing(boolean userRefreshing) {
		this.userRefreshing = userRefreshing;
	}
	
	/**
	 * While a manual refresh runs, polled messages are dropped. The refresh stores its own results
	 * through innerAdd, which has no such check.
	 */
	@Override
	public void add(GroupMessage message) {
        // 如果用户正在进行手动刷新, 那么来自轮询的消息会直接丢弃.
        // 否则走 innerAdd.
		if (isUserRefreshing()) {
			Log.i("Message", "用户正在进行手动刷新，轮询回来的消息不进入该处理器");
		} else {
            innerAdd(message);
		}
	}
	
	@Override
	public void clear() {
		messageList.clear();
		newMessageNumber = 0;
	}
	
	public void add(List<GroupMessage> messages) {
		// 如果用户正在进行手动刷新, 那么来自轮询的消息会直接丢弃.
        // 否则走 innerAdd.
		if (isUserRefreshing()) {
			Log.i("Message", "用户正在进行手动刷新，轮询回来的消息不进入该处理器");
		} else {
			innerAdd(messages);
		}
	}
	
	/**
	 * 适用于 轮询/刚进入首页/手动刷新, 将从网络获取到的消息存入内存.
	 */
	public void innerAdd(GroupMessage message) {
		if (message == null || !message.isValid()) {
			Log.w("Message", "消息为null或消息非法，message id: "+(message == null ? "null" : String.valueOf(message.id)));
			return;
		}
		// Messages no newer than the cached time of the last panel visit add no unread count; see
		// initUnreadedMsgNum.
		long lastEnterTimeMillis = MessageCacheUtil.getLastMessageTimeMillis(getParserType());
        // 返回值为该消息带来的新消息数
		int itemNewMessageNumber = addMessage(message, lastEnterTimeMillis);
		newMessageNumber += itemNewMessageNumber;

        // 收到 32, 33, 34 类型的新消息时, 标记需要重新获取用户信息
		if (userInfoDispassTypeList.contains(message.type)) {
			// The user info refetch is flagged only when the message actually added unread count,
			// so a repeat of an already counted message does not trigger it.
			if (itemNewMessageNumber > 0) {
				hasUserInfoDispassMessage = true;
			}
		}
	}
	
	public void innerAdd(List<GroupMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		for (GroupMessage message : messages) {
			innerAdd(message);
		}
	}
    
    /**
     * 获取需要展示给用户的message列表
     */
    @Override
    public List<GroupMessage> getDatas() {
        List<GroupMessage> returnMessageList =  getMessages(null, null, -1);
        return returnMessageList;
    }

    @Override
    public List<GroupMessage> getLimitDatas() {
        return getLimitDatas(limit);
    }
    /**
     * 获取有限数量的 GroupMessage list
     * @param limit 不大于 0 时使用默认数量
     */
    @Override
    public List<GroupMessage> getLimitDatas(int limit) {
        // A limit of 0 or below falls back to the default of 10.
        List<GroupMessage> returnMessageList =  getMessages(null, null, limit>0?limit:this.limit);
        return returnMessageList;
    }

    @Override
    public List<GroupMessage> getNewDatas(GroupMessage groupMessage) {
        List<GroupMessage> returnMessageList =  getMessages(null, groupMessage, -1);
        return returnMessageList;
    }

    /**
     * 从队列中获取满足条件的数据
     * @param latest {@code null}表示最新
     * @param stopMessage 遇到不比它新的消息时停止; 与{@code latest}同为{@code null}时按{@code limit}从头读取
     * @param limit 停止后再追加的条数, -1 表示不追加
     */
    protected List<GroupMessage> getMessages(GroupMessage latest, GroupMessage stopMessage, int limit) {
    	// Flagged deletions are purged first. The result is always a new list, so callers cannot
    	// change messageList through it.
    	removeNeedDeleteMessageList();
        List<GroupMessage> returnMessageList = new ArrayList<GroupMessage>();
        if (latest == null && stopMessage == null) {
            if (limit == -1) {    // 没有指定需要读多少
                returnMessageList.addAll(messageList);
            } else {
                int length = Math.min(messageList.size(), limit);
                returnMessageList.addAll(messageList.subList(0, length));
            }
            return returnMessageList;
        }
        
        // Reached only with a non-null latest and a null stopMessage, and that combination yields
        // an empty list.
        if ((latest != null || stopMessage != null) && stopMessage == null) {
            return returnMessageList;
        }
        long latestTimestamp, stopMessageTimestamp;
        if (latest == null) {
            latestTimestamp = -1;
        } else {
            latestTimestamp = latest.getTimestamp();
        }
        stopMessageTimestamp = stopMessage.getTimestamp();

        int index = 0;
        GroupMessage currentMessage;
        // messageList is ordered newest first: timestamp descending, and equal timestamps by
        // ascending id. The loop skips messages newer than latest, collects those strictly newer
        // than stopMessage, and stops at the first one that is not.
        for (; index < messageList.size(); ++index) {
            currentMessage = messageList.get(index);
            if(currentMessage.isDelete){
            	continue; 
            }
            
            if (!earlier(currentMessage, latestTimestamp, latest)) {
                continue;
            }

            if (!newer(currentMessage, stopMessageTimestamp, stopMessage)) {
                break;
            }

            returnMessageList.add(currentMessage);
        }
        
        // After the stop point, up to limit more messages are appended, starting with the one that
        // ended the loop. For example, timestamps 50,40,30,20,10 with stopMessage at 30 and limit
        // 2 give 50,40,30,20. If the loop ran to the end, nothing is appended.
        if (limit != -1) {
            for (int i = 0; i < limit; ++i) {
                if (index + i >= messageList.size()) {
                    break;
                }

                returnMessageList.add(messageList.get(index + i));
            }
        }
        
        return returnMessageList;
    }

    private boolean earlier(GroupMessage groupMessage, long latestTimestamp, GroupMessage latest) {
        if (groupMessage == null) {
            return false;
        }
        if (latestTimestamp == -1) {
            return true;
        }
        long timestamp = groupMessage.getTimestamp();
        if (timestamp < latestTimestamp) {
            return true;
        }
        // Ties on timestamp are broken by id, matching insertMessage: a larger id counts as older.
        if (timestamp == latestTimestamp && groupMessage.id >= latest.id) {
            return true;
        }
        return false;
    }

    private boolean newer(GroupMessage groupMessage, long stopMessageTimestamp, GroupMessage stopMessage) {
        if (groupMessage == null) {
            return false;
        }
        if (stopMessageTimestamp == -1) {
            return true;
        }
        long timestamp = groupMessage.getTimestamp();
        if (timestamp > stopMessageTimestamp) {
            return true;
        }
        if (timestamp == stopMessageTimestamp && groupMessage.id <= stopMessage.id) {
            return true;
        }
        return false;
    }

    @Override
    public boolean needNotify() {
        Log.i("Message", this.getClass().getSimpleName() + ", lastNewMessageNumber: " + lastNewMessageNumber + ", newMessageNumber: " + newMessageNumber);
        // Notify only when the count changed since this poll began and is still positive; a count
        // back at zero stays silent.
        return !(lastNewMessageNumber == newMessageNumber) && newMessageNumber > 0;
    }

    @Override
    public int getNewMessageNumber() {
        return newMessageNumber;
    }

    @Override
    public void refresh(final GroupMessage newest, final GroupMessage stopMessage, final NetMessageHandler<GroupMessage> netHandler) {
    	if (netHandler != null) {
            // 下拉刷新开始时, 先设置上刷新标记
            setUserRefreshing(true);
            Log.i("Message", "typeParam: " + getInnerPanelTypeParam());
            NetService.getNewerMessages(null, -1, getInnerPanelTypeParam(), new NetHandler<GroupMessages>() {
                @Override
                public void onStart(Object tag) {
                    super.onStart(tag);
                    netHandler.onStart(tag);
                }

                @Override
                public void onFailure(NetResult netResult, Object tag) {
                    netHandler.onFailure(netResult, tag);
                    Log.e("Message", "获取最新消息出错... result: "+netResult+", tag: "+tag);
                }

                @Override
                public void onSuccess(NetResult netResult, GroupMessages groupMessages, Object tag) {
                    if (groupMessages != null) {
                        innerAdd(groupMessages.list);
                    }
                    if (groupMessages == null || groupMessages.list == null || groupMessages.list.isEmpty()) {
                        Log.i("Message", "没有查询到消息数据...");
                    } else {
                        Log.i("Message", "获取到最新消息条数为: " + groupMessages.list.size());
                    }
                    // 给用户提示刷新成功并显示新消息
                    List<GroupMessage> returnMessageList = getMessages(null, stopMessage, -1);
                    // The list holds every stored message newer than stopMessage, including ones
                    // stored before this request.
                    netHandler.onSuccess(netResult, returnMessageList, tag);
                }

                @Override
                public void onFinish(Object tag) {
                    super.onFinish(tag);
                    netHandler.onFinish(tag);
                    // 下拉刷新结束后, 去掉刷新标记
                    setUserRefreshing(false);
                }
            });
        }
    }

    @Override
    public void loadMore(GroupMessage newest, GroupMessage oldest, NetMessageHandler<GroupMessage> netHandler) {
        if(netHandler != null){
            // indexOf relies on equals and gives -1 if oldest is absent. Nothing is called on
            // netHandler when fewer than limit messages remain from that index. For example, size
            // 25, index 18 and limit 10 give 28 > 25, so it returns.
            int nowMessageIndex = messageList.indexOf(oldest);
            int sizeOfMessageList = messageList.size();
            if(nowMessageIndex+limit>sizeOfMessageList){
                return;
            }
        	// Served from memory, so onStart, onSuccess and onFinish run synchronously.
        	List<GroupMessage> returnMessageList = getMessages(newest, oldest, limit);
            netHandler.onStart(null);
            netHandler.onSuccess(null, returnMessageList, null);
            netHandler.onFinish(null);
        }
    }

    @Override
    public void enterPanel() {
        newMessageNumber = 0;//进入 panel 时清空未读数
        cancelNotify();
        Core.getInstance().notifyMessageRemindCountChange(newMessageNumber, getParserType());//通知消息提醒数量变化
        if (messageList != null && !messageList.isEmpty()) {
            // The newest message's timestamp is cached as the visit time, so later innerAdd calls
            // count only newer messages as unread.
            MessageCacheUtil.cacheLastMessageTimeMillis(getParserType(), messageList.get(0).getTimestamp());//缓存第一条数据时间
        }
    }
    
    /**
     * 处理需要删除消息之前的数据
     */
    private GroupMessage beforeDeleteMessage(GroupMessage message){
    	// The message is flagged rather than removed at once. The flag also makes addMessage
    	// reject this object if it arrives again.
    	message.isDelete=true;
    	needDeleteMessageList.add(message);
    	return message;
    }

    private NetHandler<Entity> deleteHandler = new NetHandler<Entity>() {
        @Override
        public void onSuccess(NetResult result, Entity bean, Object tag) {
            Log.i("", "...deleteReadMessage success...");
        }

        @Override
        public void onFailure(NetResult result, Object tag) {
            Log.e("", "...deleteReadMessage failure... result: "+result+", tag: "+tag);
        }
    };

    @Override
    public void deleteData(GroupMessage message) {
        deleteData(message, deleteHandler);
    }

    /**
     * 参数为要删除的消息数组
     */
    public void deleteDataByBatch(List<GroupMessage> messageList){
    	// The parameter hides the messageList field, and all ids go out in one request. Local
    	// flags are set before the request, and deleteHandler only logs, so the flags stay
    	// whatever the result.
    	if(messageList!=null&&messageList.size()>0){
    		int[] msgList=new int[messageList.size()];
    		for(int i=0,length=messageList.size();i<length;i++){
    			msgList[i]=messageList.get(i).id;
    			beforeDeleteMessage(messageList.get(i));
    		}
    		NetService.removeCombinedSysMsg(msgList, deleteHandler);
    	}
    }

    @Override
    public void deleteData(GroupMessage message, NetHandler<Entity> netHandler) {
        if (message == null) {
            return;
        }
        beforeDeleteMessage(message);
        int id = message.id;
        NetService.removeCombinedSysMsg(null, id, netHandler);
    }

    @Override
    public void updateData(GroupMessage message) {}

    @Override
    public void onceRequestStart(List<GroupMessage> messages) {
    	// Taken before each poll, so needNotify and onceRequestFinish see only this poll's
    	// changes.
    	lastNewMessageNumber=newMessageNumber;
    	hasUserInfoDispassMessage = false;
    }

    // 一次轮询结束后, 如果收到了审核未通过的消息, 重新获取用户信息
    @Override
    public void onceRequestFinish(List<GroupMessage> messages) {
    	if (hasUserInfoDispassMessage) {
    		notifyUserInfoDispass();
    	}
    }
    
    private void notifyUserInfoDispass() {
        if (Core.getInstance().getUser_2() != null) {
            Log.i("Message", "用户信息审核未通过，从后端获取数据并通知到Core");
            NetService.getUserInfo(null, Core.getInstance().getUser_2().id, new NetHandler<UserDetail>() {
                @Override
                public void onFailure(NetResult netResult, Object tag) {
                    Log.e("", "获取用户信息失败");
                }

                @Override
                public void onSuccess(NetResult netResult, UserDetail userDetail, Object tag) {
                    if (userDetail != null) {
                        Core.getInstance().notifyUserInfoChanged(userDetail, "MessageNotification");
                    }
                }
            });
        }
    }

    private void removeNeedDeleteMessageList(){
    	messageList.removeAll(needDeleteMessageList);
    	needDeleteMessageList.clear();
    }

    /**
     * 将消息合并或按时间顺序插入 messageList
     * @return 该消息带来的新消息数
     */
    protected int addMessage(GroupMessage message, long lastEnterTimeMillis) {
    	removeNeedDeleteMessageList();
        int newMessageNumber;
        // Messages with no unread count are never stored, not merely left uncounted.
        if (message == null || message.unreadedMsgNum == 0 || message.isDelete) {
            Log.i("Message", "过滤这条消息，message 为空或message unreadedMsgNum为0或message isDelete为true。");
            return 0;
        }
        newMessageNumber = message.unreadedMsgNum;
        if (messageList.isEmpty()) {
            messageList.add(0, message);
            newMessageNumber = initUnreadedMsgNum(newMessageNumber, lastEnterTimeMillis, message);
            return newMessageNumber;
        }

        GroupMessage needRemoveMessage = null;
        for (GroupMessage originalMessage : messageList) {
            // needToDrop is a subclass hook. Returning true discards the incoming message and
            // leaves the list as it was, apart from the deletions already purged.
            if (needToDrop(originalMessage, message)) {
                return 0;
            }

            if (!canCombine(originalMessage, message)) {
                continue;
            }

            // A stored message with the same id is replaced by the incoming one, which then counts
            // only its extra unread. For example, stored 3 and incoming 5 give 2.
            needRemoveMessage = originalMessage;
            newMessageNumber = calculateUnreadNumber(originalMessage, newMessageNumber);
        }
        if (needRemoveMessage != null) {
            messageList.remove(needRemoveMessage);
        }

        newMessageNumber = initUnreadedMsgNum(newMessageNumber, lastEnterTimeMillis, message);
        insertMessage(message);

        return newMessageNumber;
    }
    
    private int initUnreadedMsgNum(int newMessageNumber, long lastEnterTimeMillis, GroupMessage message){
    	// -1 means no visit time has been cached. Otherwise a message at or before that time adds
    	// 0 unread.
    	if(lastEnterTimeMillis!=-1&&lastEnterTimeMillis>=message.getTimestamp()){
    		return 0;
    	}else{
    		return newMessageNumber;
    	}
    }

    /**
     * 将取到的消息按时间顺序存入 messageList
     */
    protected void insertMessage(GroupMessage message) {
    	if(message==null){
    		return;
    	}
        // An empty list gets the message at index 0. The loop then meets the same id and sets
        // index to -1, so the message is not added twice.
        if (messageList.isEmpty()) {
            messageList.add(0, message);
        }

        int index = 0;
        GroupMessage comparedGroupMessage;
        long timestamp, comparedTimestamp;
        timestamp = message.getTimestamp();
        for (; index < messageList.size(); ++index) {
            comparedGroupMessage = messageList.get(index);
            comparedTimestamp = comparedGroupMessage.getTimestamp();
			// A message whose id is already present is never inserted again.
			if (message.id == comparedGroupMessage.id) {
                index = -1;
                break;
            } else if (timestamp > comparedTimestamp || (timestamp == comparedTimestamp && message.id < comparedGroupMessage.id)) {
                // 本次消息的时间在队列中第 index 条消息之后.
                break;
            }
        }
        // 根据顺序将数据加入到合适的位置.
        if(index != -1){
            // When no slot is found, index equals size and the message is appended at the end.
            if(index >= 0 && index <= messageList.size()){//只在可调用的范围内插入数据
                messageList.add(index,message);
            }
        }
    }

    protected boolean canCombine(GroupMessage dest, GroupMessage source) {
        if (dest == null || source == null) {
            return false;
        }

        if (dest.id == source.id) {
            return true;
        }

        return false;
    }

    /**
     * 判定消息是否需要丢弃, 分类型处理, 默认不丢.
     */
    protected boolean needToDrop(GroupMessage originMessage, GroupMessage newMessage) {
        return false;
    }

    protected int calculateUnreadNumber(GroupMessage dest, int current) {
        // The result is never negative; an equal or smaller new count contributes 0.
        if (current > dest.unreadedMsgNum) {
            return current - dest.unreadedMsgNum;
        }

        return 0;
    }

	@Override
	/**
	 * 非用户刷新时返回 parser_type 参数(类型值-队列中第一条消息的 timestamp), 用户刷新时返回 null
	 */
	public String getParserParam() {
		String request;
		if (isUserRefreshing()) {
			Log.i("Message", "用户正在手动进行刷新，当前panel不传递查询参数出去。");
			return null;
		}
        request = getInnerPanelTypeParam();
		return request;
	}

    /**
     * @return 类型值, 或 类型值-第一条消息的时间戳
     */
    protected String getInnerPanelTypeParam() {
        // 如果内存中没有消息(没有 messageList 或为空 list), 那么返回一个单独的 type 表明这个消息类型, 无需追加时间戳
        String panelTypeStr = String.valueOf(getParserType());
        if (messageList == null || messageList.isEmpty()) {
            return panelTypeStr;
        }
        // 如果 panel 消息 list 不为空, 请求的参数后缀追加时间戳
        long timestamp = DateHelper.getTimestamp(messageList.get(0).time);
        if (timestamp <= 0) {
            return panelTypeStr;
        }
        panelTypeStr = getParserType() + "-" + timestamp;
        return panelTypeStr;
    }
    
}
