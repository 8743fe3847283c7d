/*
 * Builds the voting panel for a topic from its Vote data, tracks which options the user picks and
 * submits them. Call buildTopicVote after construction. It resets the selection state and inflates
 * one row per option, showing its share of votes and a proportional bar. It wires each row to
 * single- or multi-choice handling depending on maxSelectNum, sets the submit button from the
 * vote's status and replaces the content of rootView with the result. The row handlers fill
 * selectedList, and submitVoteItems sends those ids through NetService.topicVote.
 */
package com.jalsania.projectA.qq.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.Vote;
import com.jalsania.projectA.qq.network.NetHelper;
import com.jalsania.projectA.qq.network.NetService;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;
import com.jalsania.projectA.qq.utils.widget.CheckableTextView;

import java.util.LinkedList;
import java.util.List;

public class TopicVote {


    private ViewGroup rootView;
    private LayoutInflater inflater;
    private Context context;
    private Resources resources;
    private Topic topic = null;
    private Vote vote = null;

    /**
     * Longest bar as a fraction of the available width; an option with 100% of the votes gets 70%
     * of the width.
     */
    private static double MAX_PERCENT_FOR_BAR = 0.7;
    /**
     * Divisor that turns a 0 to 100 share into a fraction of the maximum bar width.
     */
    private static final int standard = 100;
    /**
     * Last row picked in single-choice mode, kept so the next pick can uncheck it.
     */
    private LinearLayout preClickItem = null;

    /**
     * The selection limit comes from the vote, and hasSelectNum counts the rows checked in
     * multi-choice mode; selectedList holds the chosen item ids and is created fresh by each
     * buildTopicVote call.
     */
    private int maxSelectNum;
    private int hasSelectNum;
    private List selectedList;

    public TopicVote(Context context, LayoutInflater inflater, ViewGroup rootView, Topic topic) {
        this.rootView = rootView;
        this.topic = topic;
        this.vote = topic.voteData;
        this.context = context;
        this.inflater = inflater;
        this.resources = context.getResources();
    }

    public void buildTopicVote() {
        // Without vote data nothing is built and rootView keeps its current content.
        if (vote == null) return;

        hasSelectNum = 0;
        maxSelectNum = vote.maxSelectNum;
        selectedList = new LinkedList();

        LinearLayout voteLayoutRoot = (LinearLayout) inflater.inflate(R.layout.topic_vote_list, rootView, false);
        final LinearLayout voteRootView = (LinearLayout) voteLayoutRoot.findViewById(R.id.topic_vote_items_wrapper);
        LinearLayout maxSelectLayout = (LinearLayout) voteLayoutRoot.findViewById(R.id.topic_vote_max_select_wrapper);

        // A limit of 0 or 1 means single choice; the limit hint is shown only for multi-choice.
        boolean isMultiSelect = maxSelectNum > 1;
        if (isMultiSelect) {
            maxSelectLayout.setVisibility(View.VISIBLE);
            TextView selectNumberTV = (TextView) maxSelectLayout.findViewById(R.id.topic_vote_max_select_number);
            selectNumberTV.setText(String.valueOf(maxSelectNum));
        } else {
            maxSelectLayout.setVisibility(View.GONE);
        }

        // All vote counts are totalled first so each row's share can be computed in the loop
        // below.
        int curPercent = 0;
        int sumCount = 0;
        int maxSize = vote.items.size();
        for (int i = 0; i < maxSize; i++) {
            sumCount += vote.items.get(i).voteCount;
        }

        for (int i = 0; i < maxSize; i++) {
            Vote.VoteItem item = vote.items.get(i);
            final LinearLayout voteItemLayout = (LinearLayout) inflater.inflate(R.layout.topic_vote_item, voteRootView, false);
            voteItemLayout.setTag(item);
            int percent = 0;
            // Every row but the last gets a share floored by integer division, and the last row
            // takes the remainder so the shares add up to 100. Example: counts 1, 1 and 1 give
            // 33%, 33% and 34%. With no votes at all, every row shows 0%.
            if (sumCount >= 1) {
                if (i < maxSize - 1) {
                    percent = (item.voteCount * 100) / sumCount;
                    curPercent += percent;
                } else {
                    percent = 100 - curPercent;
                }
            }

            final CheckableTextView radioButton = (CheckableTextView) voteItemLayout.findViewById(R.id.topic_vote_radio);
            radioButton.setText(item.content);
            radioButton.changeSelectMode(maxSelectNum > 1 ? true : false);
            radioButton.setChecked(false);
            // The whole row is clickable; its handler receives the row and the row's check view.
            if (isMultiSelect) {
                voteItemLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        voteItemCheckBoxClick((LinearLayout) view, radioButton);
                    }
                });
            } else {
                voteItemLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        voteItemRadioButtonClick((LinearLayout) view, radioButton);
                    }

                });
            }

            TextView percentTextView = (TextView) voteItemLayout.findViewById(R.id.topic_vote_percent);
            percentTextView.setText(percent + "%");

            final View percentView = voteItemLayout.findViewById(R.id.topic_vote_percent_bar);
            final int final_percent = percent;

            voteRootView.addView(voteItemLayout);

            // The bar width is 70% of the container width, truncated, then scaled by the share.
            // Example: with a maximum of 700 px and a 34% share, 700 * 34 / 100 = 238 px.
            if (rootView.getWidth() > 0) {
                int maxWidth = (int) (rootView.getWidth() * MAX_PERCENT_FOR_BAR);
                ViewGroup.LayoutParams params = percentView.getLayoutParams();
                params.width = maxWidth * final_percent / standard;
                percentView.setLayoutParams(params);
            } else {
                // Not laid out yet: size the bar once the item has a width
                voteItemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        // This path measures the row itself rather than rootView.
                        int maxWidth = (int) (voteItemLayout.getWidth() * MAX_PERCENT_FOR_BAR);
                        ViewGroup.LayoutParams params = percentView.getLayoutParams();
                        params.width = maxWidth * final_percent / standard;
                        percentView.setLayoutParams(params);

                        // The listener removes itself after the first layout so the bar is sized
                        // only once; below API 16 the older method name is used.
                        if (Build.VERSION.SDK_INT >= 16)
                            voteItemLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            voteItemLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Requests another layout pass so the new bar width takes effect.
                        voteItemLayout.requestLayout();

                    }
                });
            }
        }

        TextView timeView = (TextView) voteLayoutRoot.findViewById(R.id.topic_vote_dealine);
        timeView.setText(vote.cutOffTime);

        TextView voteNumber = (TextView) voteLayoutRoot.findViewById(R.id.topic_vote_people_num);
        voteNumber.setText(String.valueOf(vote.votedCount));

        final Button voteButton = (Button) voteLayoutRoot.findViewById(R.id.topic_vote_op_btns);

        // 设置按钮状态
        if (vote.expired) {
            // An expired vote shows the end text even if the user already voted; only an open vote
            // the user has not voted in gets an enabled button and a click handler.
            setVoteButtonState(voteButton, false, resources.getString(R.string.topic_vote_end));
        } else {
            if (topic.userHasVoted) {
                setVoteButtonState(voteButton, false, resources.getString(R.string.topic_vote_already));
            } else {
                setVoteButtonState(voteButton, true, resources.getString(R.string.topic_vote_can));
                voteButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        submitVoteItems((Button) view);
                    }
                });

            }
        }
        // Clearing rootView first means a second buildTopicVote call replaces the panel instead of
        // stacking another one.
        rootView.removeAllViews();
        rootView.addView(voteLayoutRoot);
    }

    private void submitVoteItems(final Button button) {
        // Submitting with nothing chosen only shows a message and sends no request.
        if (selectedList.size() <= 0) {
            printMessage(resources.getString(R.string.topic_vote_submit_muse_select));
        } else {
            // The button is disabled before the request so it cannot be sent twice; it is
            // re-enabled only on failure and stays disabled after success.
            setVoteButtonState(button, false, resources.getString(R.string.topic_vote_already));
            NetService.topicVote(null, topic.id, selectedList, new NetHandler<NetBean>() {

                public void onSuccess(NetResult response, NetBean bean, Object extra) {
                    printMessage(resources.getString(R.string.topic_vote_submit_success));
                }

                public void onFailure(NetResult response, Object extra) {
                    setVoteButtonState(button, true, resources.getString(R.string.topic_vote_can));
                    NetHelper.onFailure(context, response);
                }
            });
        }
    }

    /**
     * Multi-choice toggle keyed by the item id as a string: a checked row is unchecked and
     * removed, and an unchecked row is added only while fewer than maxSelectNum rows are chosen.
     * Example with a limit of 2: after picking A and B, clicking C leaves C unchecked; unchecking
     * A then lets C be picked.
     */
    private void voteItemCheckBoxClick(LinearLayout voteItemLayout, CheckableTextView radioBt) {
        Vote.VoteItem item = (Vote.VoteItem) voteItemLayout.getTag();
        if (selectedList.contains(String.valueOf(item.id))) {
            voteItemLayout.setSelected(false);
            radioBt.setChecked(false);
            selectedList.remove(String.valueOf(item.id));
            hasSelectNum--;
        } else {
            if (hasSelectNum < maxSelectNum) {
                voteItemLayout.setSelected(true);
                radioBt.setChecked(true);
                selectedList.add(String.valueOf(item.id));
                hasSelectNum++;
            }
        }
    }

    /**
     * Single-choice pick: unchecks the previously clicked row when it differs, checks this one and
     * makes it the only entry in selectedList. Clicking the same row again keeps it selected;
     * hasSelectNum is not updated in this mode.
     */
    private void voteItemRadioButtonClick(LinearLayout voteItemLayout, CheckableTextView radioBt) {
        // 取消上一次点击的选项
        if (null != preClickItem && !preClickItem.equals(voteItemLayout)) {
            Vote.VoteItem tag = (Vote.VoteItem) preClickItem.getTag();
            CheckableTextView rd = (CheckableTextView) preClickItem.findViewById(R.id.topic_vote_radio);
            rd.setChecked(false);
            preClickItem.setSelected(false);
        }

        Vote.VoteItem item = (Vote.VoteItem) voteItemLayout.getTag();
        radioBt.setChecked(true);
        voteItemLayout.setSelected(true);
        preClickItem = voteItemLayout;
        selectedList.clear();
        selectedList.add(item.id);
    }

    /**
     * An enabled button gets white text and a disabled one the vote-ended color; the label is
     * replaced in both cases.
     */
    private void setVoteButtonState(Button button, boolean state, String text) {
        if (state) {
            button.setEnabled(true);
            button.setTextColor(resources.getColor(R.color.white));
        } else {
            button.setEnabled(false);
            button.setTextColor(resources.getColor(R.color.topic_vote_tx_end));
        }
        button.setText(text);
    }

    /**
     * All user messages are shown through UniversalDialog.showDefailtDialog with the context given
     * to the constructor.
     */
    private void printMessage(String msg) {
        UniversalDialog.showDefailtDialog(context, msg);
    }
}
