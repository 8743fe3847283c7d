/*
 * Floating title bar for a topic page, with a title text and an enter-group link. Callers push the
 * title through setTille and the group id through setGroup; the link opens GroupActivity only once
 * a positive group id has been set.
 */
package com.jalsania.projectA.qq.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.group.GroupActivity;

public class TopicFloatTitleFragment extends BaseFragment {

    private View rootView;
    private TextView titleTextView;
    private TextView groupTextView;
    /**
     * -1 means no group; clicks are ignored until setGroup stores a value above zero.
     */
    private int groupId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.topic_float_title_fragment, container, false);
        titleTextView = (TextView) rootView.findViewById(R.id.topic_title_fragment_title);
        groupTextView = (TextView) rootView.findViewById(R.id.topic_title_fragment_enter_group);
        groupTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupId > 0)
                    GroupActivity.open(v.getContext(), groupId);
            }
        });
        return rootView;
    }

    public void setTille(CharSequence title) {
        // Needs onCreateView to have run, since titleTextView is assigned there.
        titleTextView.setText(title);
    }

    public void setGroup(int groupId) {
        this.groupId = groupId;
    }

}
