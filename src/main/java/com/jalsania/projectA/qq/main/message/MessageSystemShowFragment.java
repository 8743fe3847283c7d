/*
 * Supplies the system-message panel to AbstractMessageShowFragment: its tip format, its empty-list
 * text, the fixed panel type 1004, and a DefaultMessageListAdapter over the inherited messages
 * list.
 */
package com.jalsania.projectA.qq.main.message;

import android.os.Bundle;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.main.message.parser.AbstractPanelMessageParser;

public class MessageSystemShowFragment extends AbstractMessageShowFragment {
    private String hasNewsTipFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once in onCreate, so getHasNewsTipFormat returns null if it is called before
        // creation.
        hasNewsTipFormat = Core.getInstance().getString(R.string.message_has_system_message_tip);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getHasNewsTipFormat() {
        return hasNewsTipFormat;
    }

    @Override
    public DefaultMessageListAdapter getMessageListAdapter(AbstractPanelMessageParser messageParser) {
        // Passes the same panel type that getPanelType returns.
        return new DefaultMessageListAdapter(getActivity(), messages, messageParser, getPanelType());
    }

    @Override
    public int getPanelType() {
        return 1004;
    }

    /**
     * 设置列表为空的显示
     */
    @Override
    protected String getEmptyTip() {
        return Core.getInstance().getResources().getString(R.string.message_system_empty_tip);
    }
}
