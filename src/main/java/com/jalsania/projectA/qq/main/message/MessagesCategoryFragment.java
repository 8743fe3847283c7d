/*
 * Shows the message box as three tabs on a ViewPager and drives an edit mode from the options
 * menu. The current page registers itself through setPublisher. Menu taps then toggle editing on
 * that page or delete from it, and messageDeleteEnable decides which menu items show. Switching
 * tabs leaves edit mode, clears the new tab's red dot and passes the position to every listener in
 * indicatorListenerList.
 */
package com.jalsania.projectA.qq.main.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.utils.widget.UniversalFramentPagerAdapter;
import com.jalsania.projectA.qq.utils.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子: 动态(1005)、粉丝(1003)、系统(1004)三个选项卡, 菜单编辑/删除当前列表
 */
public class MessagesCategoryFragment extends BaseFragment {

    /**
     * 当前选项卡的消息列表, 由菜单操作
     */
    public interface MessageListFragmentPublisher {
        void setListEditable(boolean enable);

        void deleteSelectedMessage();

        void refreshMessageList();

        List<GroupMessage> getMessageList();
    }

    /**
     * Indexed like NAMES and the page classes, so panel type 1003 maps to tab 1. getTypeIndex
     * relies on this order.
     */
    private static final int[] PANEL_TYPES = { 1005, 1003, 1004 };
    private static final String[] NAMES = { "动态", "粉丝", "系统" };

    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private List<ViewPager.OnPageChangeListener> indicatorListenerList = new ArrayList<ViewPager.OnPageChangeListener>();
    private MessageListFragmentPublisher publisher;
    /**
     * True while the current list is in edit mode. Change it only through setMessageDeleteEnable
     * so the menu is rebuilt.
     */
    private boolean messageDeleteEnable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages_category, container, false);
        indicator = (TabPageIndicator) view.findViewById(R.id.message_category_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.message_category_pager);
        Class[] classes = { MessageNewsShowFragment.class, MessageFansShowFragment.class, MessageSystemShowFragment.class };
        // A limit of two keeps all three pages alive, so each list keeps its state while another
        // tab is shown.
        viewPager.setOffscreenPageLimit(classes.length - 1);
        viewPager.setAdapter(new UniversalFramentPagerAdapter(getChildFragmentManager(), NAMES, classes));
        // Opens on the tab index passed in the hosting activity's intent, or on the first tab if
        // none is given.
        indicator.setViewPager(viewPager, getActivity().getIntent().getIntExtra(MessageActivity.KEY_FRAGMENT_INDEX, 0));
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Edit mode is switched off through the current publisher before the menu is
                // reset, so the new tab never opens in edit mode.
                if (messageDeleteEnable && publisher != null) {
                    publisher.setListEditable(false);
                    setMessageDeleteEnable(false);
                }
                setPageTabRedDotVisible(position, false);
                for (ViewPager.OnPageChangeListener listener : indicatorListenerList) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete shows only in edit mode, and the edit item then serves as its cancel button.
        menu.findItem(R.id.message_delete).setVisible(messageDeleteEnable);
        menu.findItem(R.id.message_edit).setTitle(messageDeleteEnable ? "取消" : "编辑");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a publisher, both items fall through to the superclass and nothing changes.
        if (publisher != null) {
            if (item.getItemId() == R.id.message_edit) {
                publisher.setListEditable(!messageDeleteEnable);
                setMessageDeleteEnable(!messageDeleteEnable);
                return true;
            } else if (item.getItemId() == R.id.message_delete) {
                // Deletion runs before edit mode is turned off, while the list is still editable.
                publisher.deleteSelectedMessage();
                publisher.setListEditable(false);
                setMessageDeleteEnable(false);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public List<ViewPager.OnPageChangeListener> getIndicatorListenerList() {
        return indicatorListenerList;
    }

    public void setMessageDeleteEnable(boolean enable) {
        messageDeleteEnable = enable;
        // A detached fragment has no activity. The flag still changes, and the menu picks it up
        // the next time it is prepared.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    public boolean isCurrentIndicatorTab(int panelType) {
        // An unknown panel type gives -1, which never equals the current item, so the answer is
        // false.
        return viewPager != null && getTypeIndex(panelType) == viewPager.getCurrentItem();
    }

    public void setPublisher(MessageListFragmentPublisher publisher) {
        this.publisher = publisher;
    }

    public void setPageTabRedDotVisible(int index, boolean visible) {
        TextView tab = indicator.getTabView(index);
        if (tab != null) {
            // The dot is drawn as the tab's right compound drawable; passing 0 removes it.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.tab_dot : 0, 0);
        }
    }

    /**
     * Linear search over PANEL_TYPES: 1004 returns 2, and any type not listed returns -1.
     */
    public int getTypeIndex(int panelType) {
        for (int i = 0; i < PANEL_TYPES.length; i++) {
            if (PANEL_TYPES[i] == panelType) {
                return i;
            }
        }
        return -1;
    }
}
