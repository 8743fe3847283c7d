package com.jalsania.projectA.qq.usercenter.content.parser;

import co.valmetro.anynet.NetHandler;

import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.UCUserFriend;
import com.jalsania.projectA.qq.main.message.polling.NetMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here is an empty default that returns null or 0. Callers using this class directly
 * must handle those values.
 */
public class AbstractFriendPanelParser {
	/**
	* @Fields friendList : 保存数据
	*/
	protected List<UCUserFriend> friendList = new ArrayList<UCUserFriend>();

	/**
	* @Fields limit : 分页数量
	*/
	protected int limit = 20;

	/**
	* @Fields offset : 分页偏移
	*/
	protected int offset = 1;
	
	/** Called when the parser is created */
	public  void onCreate() {
		
	}
	
	/**
	 * Description: 添加数据
	 * 
	 * @param data
	 */
	public void add(UCUserFriend data){
		
	};
	
	/**
	 * Description: 获取保存的数据列表
	 * 
	 * @return
	 */
	public List<UCUserFriend> getDatas(){
		// Returns null, not an empty list, unless overridden.
		return null;
	};
	
	/**
	 * Description: 获取比最新的一条消息晚的消息列表
	 * 
	 * @param last
	 * @return
	 */
	public List<UCUserFriend> getNewDatas(UCUserFriend last){
		// Returns null unless overridden, for any last item, null included.
		return null;
	};
	
	/**
	 * Description: 获取分页数据
	 * 
	 * @return
	 */
	public List<UCUserFriend> getLimitDatas(){
		return null;
	};
	
	/**
	 * Description: 获取分页数据
	 * 
	 * @param pi
	 * @return
	 */
	public List<UCUserFriend> getLimitDatas(int pi){
		return null;
	};
	
	/**
	 * Description: 删除数据
	 * 
	 * @param data
	 */
	public void deleteData(UCUserFriend data){
		
	};
	
	/**
	 * Description: 更新数据
	 * 
	 * @param data
	 */
	public void updateData(UCUserFriend data){
	};
	
	/**
	 * Description: 删除数据，以及网络请求删除
	 * 
	 * @param data
	 * @param handler
	 */
	public void deleteData(UCUserFriend data,NetHandler<Entity> handler){
		
	};
	
	/**
	 * Description: 清除缓存
	 * 
	 */
	public void clear(){
	};
	
	/**
	 * Description: 一次请求开始
	 * 
	 * @param list
	 */
	public void onceRequestStart(List<UCUserFriend> list){
		
	};
	
	/**
	 * Description: 一次请求结束
	 * 
	 * @param list
	 */
	public void onceRequestFinish(List<UCUserFriend> list){
		
	};
	
	/**
	 * Description: 获取解析器类型
	 * 
	 * @return
	 */
	public int getParserType() {
		// 0 is returned unless a subclass supplies its own type.
		return 0;
	};
	
	/**
	 * Description: 返回解析器参数
	 * 
	 * @return
	 */
	public String getParserParam() {
		// Returns null unless overridden.
		return null;
	};
	/**
	 * Description: 加载缓存数据
	 * 
	 */
	public void loadCacheInfo() {
		
	};
	
	/**
	* Description: 刷新
	* @param startData
	* @param stopData
	* @param handler
	*/
	public void refresh(UCUserFriend startData,UCUserFriend stopData, NetMessageHandler<UCUserFriend>  handler) {
		
	};
	/**
	 * Description: 获取更多数据
	 * 
	 * @param startData
	 * @param stopData
	 * @param handler
	 */
	public void loadMore(UCUserFriend startData,UCUserFriend stopData, NetMessageHandler<UCUserFriend>  handler) {
		
	};
	/**
	 * Description: 进入面板
	 * 
	 */
	public void enterPanel() {
		
	};
	/**
	 * Description: 消灭面板
	 * 
	 */
	public void onDestroy() {
	};
}
