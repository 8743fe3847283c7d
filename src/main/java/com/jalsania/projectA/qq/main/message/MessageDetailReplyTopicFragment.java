/*
 * Shows the detail screen for a message that replied in a topic: a header with the topic's title,
 * group name, reply count and read count, an optional quoted floor, and a reply entry tied to an
 * input bar fragment that is looked up by tag. onCreate takes the GroupMessage and the isUC flag
 * from Core's bus, and onCreateView then fills the views. The order inside onCreateView matters:
 * initTopicInfo sets topicId and quotedCommentId before initInputBarFragment hands them to the
 * input bar. The isUC flag switches the screen between replying to the topic itself and replying
 * to the quoted floor.
 */
package com.jalsania.projectA.qq.main.message;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.inputbar.imp.FloorInputbarFragment;
import com.jalsania.projectA.qq.topic.TopicActivity;

/**
 * 我的消息中回复话题的详情界面
 */
public class MessageDetailReplyTopicFragment extends BaseFragment {

    private Context context;
    private GroupMessage message;
    /**
     * Set by initTopicInfo from message.topic and read by the menu action and the input bar, so it
     * stays 0 until onCreateView has run.
     */
    private int topicId;
    /**
     * The floor being replied to; it is forced to 0 when isUC is true, so the input bar then
     * targets the topic rather than a floor.
     */
    private int quotedCommentId;
    private FloorInputbarFragment inputBarFragment;
    private String verifyCode = null;
    /**
     * Chooses topic-level replying: it zeroes the quoted floor, uses a topic hint, and hides the
     * floor reply icon and label.
     */
    private boolean isUC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        message = (GroupMessage) Core.getInstance().getBus("intent.key.message");
        Object isUCObj = Core.getInstance().getBus("intent.key.is.uc");
        if(isUCObj != null) {
            // Only a value whose toString() is exactly "true" sets the flag, so Boolean.TRUE or
            // the string "true" do and "TRUE" does not; a missing value keeps the default false.
            isUC = "true".equals(isUCObj.toString()) ? true: false;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().setTitle("话题");
        inflater.inflate(R.menu.one_item, menu);
        // Relabels the single item of the shared one_item menu so that it opens the original
        // topic.
        menu.findItem(R.id.one).setTitle("查看原话题");
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.one:
                // Uses the topicId that initTopicInfo stored during onCreateView.
                TopicActivity.open(getActivity(),topicId);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a message that is missing from the bus or whose isValid()
        // returns false closes the host activity.
        if (message == null || !message.isValid()) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // Any failure in this block shows a long toast, finishes the activity and returns whatever
        // rootView holds; that includes a non-numeric at-type value or a message without topic,
        // floor or group. rootView is null if inflation itself failed.
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_message_detail_reply_topic, container,
                    false);
            initTopicInfo(rootView, message);

            initInputBarFragment(message);

            //at 类型为 1 时，不显示原回复楼层
            RelativeLayout floorContentLayout = (RelativeLayout)rootView.findViewById(R.id.message_detail_floor_content_layout);
            // The at-type value is optional: without it, type stays -1 and the quoted floor is
            // shown. For example, "1" hides the floor, while "2" shows it and fills it through
            // MessageHelper without the floor number.
            Object atTypeObj = Core.getInstance().getBus("intent.key.at.type");
            int type = -1;
            if(atTypeObj != null) {
                type = Integer.parseInt (atTypeObj.toString());
            }
            if (type == 1) {
                // INVISIBLE keeps the layout's space reserved, unlike GONE.
                floorContentLayout.setVisibility(View.INVISIBLE);
            } else {
                floorContentLayout.setVisibility(View.VISIBLE);
                MessageHelper.initFloorUserAndContent(inflater.getContext(), rootView, message, false);
            }
            initFloorReplyView(rootView,message);
        } catch (Throwable t) {
            Toast.makeText(Core.getInstance(), "消息内容错误，无法查看消息详细记录", Toast.LENGTH_LONG).show();
            getActivity().finish();
            t.printStackTrace();
        }
        return rootView;
    }

    /**
     * 初始化回复输入控件
     */
    private void initInputBarFragment(GroupMessage message) {
        // The input bar is found by tag in the fragment manager rather than created here; if no
        // fragment has that tag, nothing is configured.
        inputBarFragment = (FloorInputbarFragment) this.getFragmentManager().findFragmentByTag("INPUTBAR_FRAGMENT");
        if (inputBarFragment != null) {
            inputBarFragment.setTopicId(topicId);
            inputBarFragment.setFloorId(quotedCommentId);
            inputBarFragment.setTargetUserId(-1);
            // In topic-reply mode the hint names the topic; otherwise it quotes the floor author's
            // name taken from its HTML form.
            if(isUC){
                inputBarFragment.setHint("回复话题");
            }else{
                inputBarFragment.setHint("回复: " + message.floor.author.getUserNameFromHtml());
            }
        }
    }

    /**
     * 初始化帖子信息（帖子标题，来源qq及信息量）
     *
     * @param rootView
     * @param message
     */
    private void initTopicInfo(View rootView, GroupMessage message) {

        Topic topic = message.topic;
        this.topicId = topic.id;
        // message.floor is read before the isUC check, so a message without a floor fails here
        // even in topic-reply mode.
        this.quotedCommentId = message.floor.id;
        if(isUC){
            this.quotedCommentId = 0;
        }
        TextView topicTitleView = (TextView) rootView.findViewById(R.id.message_detail_topic_title_view);
        String title = topic.title;
        // A null title becomes an empty string so that Html.fromHtml always gets text, and any
        // markup in the title is rendered rather than shown raw.
        if (title == null) {
            title = "";
        }
        topicTitleView.setText(Html.fromHtml(title));

        TextView topicQQNameView = (TextView) rootView.findViewById(R.id.message_detail_topic_qq_name_view);
        topicQQNameView.setText(message.group.name);

        TextView topicReplyNumberView = (TextView) rootView.findViewById(R.id.message_detail_topic_reply_number_view);
        // Concatenating with "" turns the count into text, because setText(int) would treat the
        // number as a resource id.
        topicReplyNumberView.setText("" + topic.commentCount);

        TextView topicReadNumberView = (TextView) rootView.findViewById(R.id.message_detail_topic_read_number_view);
        topicReadNumberView.setText("" + topic.readCount);
    }

    /**
     * 初始化楼层的回复入口
     * @param rootView
     * @param message
     */
    private void initFloorReplyView(View rootView, GroupMessage message) {
        RelativeLayout toReplayLayout = (RelativeLayout) rootView.findViewById(R.id.message_detail_floor_content_layout);
        ImageView replyIV = (ImageView) toReplayLayout.findViewById(R.id.message_detail_reply_floor_replay_to_replay_view);
        TextView  replyTV =(TextView)toReplayLayout.findViewById(R.id.message_detail_reply_floor_replay_to_replay_view_tx);
        // In topic-reply mode no click listener is attached. Otherwise, tapping anywhere on the
        // floor layout focuses the input bar.
        if (isUC) {
            replyIV.setVisibility(View.GONE);
            replyTV.setVisibility(View.GONE);
        }else {
            replyIV.setVisibility(View.VISIBLE);
            replyTV.setVisibility(View.VISIBLE);
            toReplayLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    inputBarFragment.requestFocus(true);
                }
            });

        }

   
        }
    }
