/*
 * Shows the floors (replies) of one topic as list rows. getView reuses each row through a
 * ViewHolder, lets FloorItemUtils.initFloor fill the shared floor body, and then sets the row's
 * own controls: the reply and report buttons, a preview of the floor's nested comments, and, on
 * floor 1 only, the vote panel and the like button. The click listeners open FloorActivity,
 * ReportUserActivity or LoginActivity. The topic field is shared by all rows, and the like handler
 * changes its enableLike and like fields in place.
 */
package com.jalsania.projectA.qq.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Comment;
import com.jalsania.projectA.qq.data.entity.Floor;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.floor.FloorActivity;
import com.jalsania.projectA.qq.floor.FloorItemUtils;
import com.jalsania.projectA.qq.login.LoginActivity;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.topic.report.ReportUserActivity;
import com.jalsania.projectA.qq.utils.SharePreferencesUtils;
import com.jalsania.projectA.qq.utils.widget.HtmlTextView;

import java.util.List;

public class TopicItemAdapter extends BaseAdapter {
    /**
     * Used only for the "more" counter: when commentCount is above this value, the counter shows
     * the remainder (7 comments give "5"). The preview loop still draws every entry in
     * floor.comments.
     */
    public final static int MAX_LZL_COUNT = 2;
    
    private LayoutInflater inflater;
    private Context context;
    /**
     * Listeners built in getView keep the topic they were created with, but
     * CommentItemClickListener and the report listeners in initLzlContent read this field when
     * clicked.
     */
    private Topic topic = null;
    /**
     * getCount returns 0 for a null list, so getView never runs and never reads a null list.
     */
    private List<Floor> comments = null;
    
    /**
     * Holds the row's child views, stored as the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public FrameLayout voteView;
        public TextView replyBt;
        public LinearLayout replyList;
        public LinearLayout replyItemsContents;
        public LinearLayout replyMoreWrapper;
        public TextView replyMoreNumber;
        public LinearLayout favourLayout;
        public TextView  reportTextView;
    }
    public TopicItemAdapter(Context context ,Topic topic ,List<Floor> comments){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.topic = topic ;
        this.comments = comments ;
    }
    
    /**
     * Does not call notifyDataSetChanged, so rows already shown keep the old topic in their
     * ItemClickListener until they are bound again.
     */
    public void updateTopic(Topic topic){
        this.topic = topic ;
    }
    
    @Override
    public int getCount() {
        return  comments == null ? 0 :comments.size();
    }

    @Override
    public Object getItem(int positon) {
        return comments == null ? null : comments.get(positon);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        final Floor floor = comments.get(position);
        ViewHolder viewHolder = null;
        if(convertView == null ){
            // Inflated against the container to get its layout params, but not attached, because
            // the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.topic_item, container,false);
            viewHolder = new ViewHolder();
            viewHolder.voteView = (FrameLayout)convertView.findViewById(R.id.topic_item_for_firstitem);
            viewHolder.replyBt = (TextView)convertView.findViewById(R.id.topic_item_reply_bt);//回复
            viewHolder.favourLayout = (LinearLayout)convertView.findViewById(R.id.topic_item_favour_wrapper);//点赞
            viewHolder.replyList = (LinearLayout)convertView.findViewById(R.id.reply_list_wrapper);
            viewHolder.replyItemsContents = (LinearLayout)convertView.findViewById(R.id.reply_items_content_wrapper);
            viewHolder.replyMoreWrapper = (LinearLayout)convertView.findViewById(R.id.reply_item_more_wrapper);
            viewHolder.replyMoreNumber = (TextView)convertView.findViewById(R.id.reply_item_more);
            viewHolder.reportTextView = (TextView)convertView.findViewById(R.id.topic_item_report_button);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The shared floor content is filled first; the lines below only set controls that differ
        // per row.
        FloorItemUtils.initFloor(context,convertView, floor, topic);
        // One listener per bind serves both the reply and the report buttons; onClick tells them
        // apart by view id.
        ItemClickListener itemClickListener = new ItemClickListener(floor, topic);
        //一楼不显示回复按钮
        if(floor.floorNum <= 1){
            viewHolder.replyBt.setVisibility(View.GONE);
        }else{
            viewHolder.replyBt.setVisibility(View.VISIBLE);
            viewHolder.replyBt.setOnClickListener(itemClickListener);
        }
        
        /**
         * 举报按钮
         */
        viewHolder.reportTextView.setOnClickListener(itemClickListener);
        // With no author the report button is hidden, because the report click reads
        // floor.author.id.
        if(floor.author != null){
            //举报自己的发言，隐藏举报选项。
            viewHolder.reportTextView.setVisibility(Core.getInstance().isLoginUser(floor.author.id) ? View.GONE : View.VISIBLE);
        }else{
            viewHolder.reportTextView.setVisibility(View.GONE);
        }
        
        initLzlContent(floor,viewHolder);
       // Non-first floors must hide the vote and like views explicitly, since a recycled row may
       // have shown them for floor 1.
       if( floor.floorNum ==1){
         //是否是投票帖
           if(topic != null && topic.isVote() && topic.voteData != null){
               viewHolder.voteView.setVisibility(View.VISIBLE);
               viewHolder.voteView = (FrameLayout)convertView.findViewById(R.id.topic_item_for_firstitem);
               // The vote panel is rebuilt into voteView on every bind of floor 1.
               TopicVote topicVote = new TopicVote(context, inflater, viewHolder.voteView, topic);
               topicVote.buildTopicVote();
           }else{
               viewHolder.voteView.setVisibility(View.GONE);
           }
           buildFirstFloorFavour(context, topic, viewHolder.favourLayout);
       }else{
           viewHolder.voteView.setVisibility(View.GONE);
           viewHolder.favourLayout.setVisibility(View.GONE);
       }
       return convertView;
    }
    
    class ItemClickListener implements android.view.View.OnClickListener{
        private Floor floor;
        private Topic topic;
        
        public ItemClickListener(Floor floor,Topic topic){
            this.floor = floor;
            this.topic = topic;
        }
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.topic_item_report_button:
                    // True for floorNum 0 or 1, matching the `<= 1` test that getView uses for the
                    // reply button.
                    boolean isFirstFloor = floor.floorNum > 1 ? false :true ;
                    ReportUserActivity.open(context, topic.id, floor.id, floor.author.id, FloorItemUtils.getAuthorName(floor.author,topic).toString(),isFirstFloor);
                    break;
                case R.id.topic_item_reply_bt:
                    // Repeats getView's rule, because the reply button is hidden for floors 0 and
                    // 1.
                    if (floor.floorNum > 1) {
                        FloorActivity.open(context, topic, floor);
                    }
                    break;
            }
            
         }
    }
    

    /**
     * Fills the nested comment preview of a floor. A null or empty comment list hides both the
     * list and the "more" row and returns early, so the steps below always see at least one
     * comment.
     */
    private void initLzlContent(Floor floor,ViewHolder viewHolder){
        List<Comment> comments = floor.comments;
        int commentCount = floor.commentCount;
        if(comments == null || comments.size() <= 0){
            viewHolder.replyList.setVisibility(View.GONE);
            viewHolder.replyMoreWrapper.setVisibility(View.GONE);
            return;
        }
        
        if(comments != null){
             if(comments == null || comments.size() <= 0){
                 viewHolder.replyList.setVisibility(View.GONE);
             }else{
                 viewHolder.replyList.setVisibility(View.VISIBLE);
             }
        }
        //其余是加载更多
        if(commentCount >MAX_LZL_COUNT){
            viewHolder.replyMoreWrapper.setVisibility(View.VISIBLE);
            viewHolder.replyMoreNumber.setText(String.valueOf(commentCount -MAX_LZL_COUNT));
            // The "more" row opens the floor without a comment id; clicking a single comment
            // passes its id instead.
            viewHolder.replyMoreWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    FloorActivity.open(context, topic, floor);
                }
            });
        }else{
            viewHolder.replyMoreWrapper.setVisibility(View.GONE);
        }
        
        // A recycled row still holds the previous floor's comment views, so they are cleared
        // before adding new ones.
        viewHolder.replyItemsContents.removeAllViews();
        for (int i = 0 ; i< comments.size(); i++){
             
             final Comment comment = comments.get(i);
             View view = inflater.inflate(R.layout.topic_reply_item, viewHolder.replyItemsContents, false);
             HtmlTextView content = (HtmlTextView)view.findViewById(R.id.reply_item_content);
             TextView timeView = (TextView)view.findViewById(R.id.reply_item_time);
             timeView.setText(comment.commentTime);
             View lineView = view.findViewById(R.id.reply_item_line);
             // A divider appears only between comments, never above the first one.
             if(i> 0){
                 lineView.setVisibility(View.VISIBLE);
             }else{
                 lineView.setVisibility(View.GONE);
             }
             
             // The item and its content text share one listener, so a tap on either opens the
             // floor at this comment.
             CommentItemClickListener itemClickListener = new CommentItemClickListener(floor,comment.id);
             FloorItemUtils.initCommentContent(context,content, topic, comment);
             view.setOnClickListener(itemClickListener);
             content.setOnClickListener(itemClickListener);
             viewHolder.replyItemsContents.addView(view);
             TextView reportText = (TextView)view.findViewById(R.id.report_item_button);
             // Each comment view is newly inflated, so hiding the report button for the user's own
             // comment needs no matching reset to VISIBLE.
             if(Core.getInstance().isLoginUser(comment.author.id)){
                 reportText.setVisibility(View.GONE);
             }else{
                 reportText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportUserActivity.open(context, topic.id, comment.id, comment.author.id, FloorItemUtils.getAuthorName(comment.author,topic).toString(),false);
                    }
                });
            }
        }
    }
    
    /**
     * Has no topic field of its own and reads the adapter's topic when clicked.
     */
    private class CommentItemClickListener implements android.view.View.OnClickListener{
        Floor floor ;
        int commentId ;
        
        public CommentItemClickListener(Floor floor,int commentId){
            this.floor = floor ;
            this.commentId = commentId ;
        }
        @Override
        public void onClick(View v) {
            FloorActivity.open(context, topic, floor,commentId);
        }
    }
    

    /**
     * Shows the topic's like count, and greys out and disables the control when the topic is null
     * or liking is off. A click updates the view before the network call and restores it if the
     * call fails.
     */
    private void buildFirstFloorFavour(final Context context,final Topic topic ,ViewGroup parent) {
        parent.setVisibility(View.VISIBLE);
        final TextView favourBt = (TextView)parent.findViewById(R.id.topic_item_favour_bt);
        final ImageView  favourIV = (ImageView)parent.findViewById(R.id.topic_item_favour_img);
        if(topic != null){
            favourBt.setText(String.valueOf(topic.like));
        }
        
        //禁止赞操作
        if(topic == null|| topic.enableLike == false){
            parent.setEnabled(false);
            favourIV.setEnabled(false);
            favourBt.setTextColor(context.getResources().getColor(R.color.gray));

            return;
        }
        parent.setEnabled(true);
        favourIV.setEnabled(true);
        favourBt.setTextColor(context.getResources().getColor(R.color.black_title));
        
        // A logged-out click only opens the login screen and leaves the like state unchanged.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录时跳转登录
                if(Core.getInstance().getUser_2() == null){
                    LoginActivity.open(context);
                    return;
                }
                
                // Updated before the request, so a second click cannot send another like while
                // this one is pending.
                topic.enableLike = false;
                parent.setEnabled(false);
                favourIV.setEnabled(false);
                favourBt.setTextColor(context.getResources().getColor(R.color.gray));
                
                // v is the parent layout, so this finds the same count view as the outer favourBt.
                final TextView favourBt = (TextView)v.findViewById(R.id.topic_item_favour_bt);
                // Shows like + 1 in advance, but topic.like is raised only in onSuccess, so
                // onFailure can show the original count again from topic.like.
                favourBt.setText(String.valueOf(topic.like + 1));
                
                NetService.favorTopic(null,topic.id, new NetHandler<NetBean>(){
                    @Override
                    public void onFailure(NetResult result,Object extra) {
                        topic.enableLike = true;
                        favourBt.setText(String.valueOf(topic.like));
                        
                        parent.setEnabled(true);
                        favourIV.setEnabled(true);
                        favourBt.setTextColor(context.getResources().getColor(R.color.black_title));
                        favourBt.setText(String.valueOf(topic.like));
                        NetHelper.onFailure(context, result);
                    }
                    @Override
                    public void onSuccess(NetResult result,NetBean resultBean,Object extra) {
                        // Brings the model up to the +1 already shown on screen.
                        topic.like++;
                        // The share prompt is offered only while this preference is false; its key
                        // is passed to askForNeedShareDialog.
                        boolean hasShow = SharePreferencesUtils.getSharePreferences().getBoolean("hasShowCollectShareDialog", false);
                        if(!hasShow){
                            TopicActivity.askForNeedShareDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TopicFragmentUtil.showShareDialog(context, topic);
                                }
                            },"hasShowCollectShareDialog");
                        }
                    }
                });
            }
        });
   }

}
