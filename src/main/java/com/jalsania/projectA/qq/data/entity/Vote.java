/*
 * Describes a topic's vote: deadline, expiry flag, how many choices a voter may pick, the
 * participant count and the choice list. The deadline, participant count and choice list are read
 * under the server keys deadline, voteUserNum and voteItemList.
 */
package com.jalsania.projectA.qq.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**   
 * 投票贴实体
 *   
 */
public class Vote extends Entity {
	/**可投票截止日期*/
    @JSONField(name = "deadline")
    public String cutOffTime;
	/**是否已过截止日期*/
    public boolean expired;
	/**最多能选择的个数*/
    public int maxSelectNum;
	/**已参与人数*/
    @JSONField(name = "voteUserNum")
    public int    votedCount;
    @JSONField(name = "voteItemList")
    public List<VoteItem> items;

	/**投票子项*/
    public static class VoteItem implements Serializable
    {
    	@JSONField(name = "voteId")
    	public int    id;
        public String content;
        public int    voteCount;
    }
}
