/*
 * Decides, per fragment class, whether statistics are recorded, using three lists of classes that
 * are each built lazily on first query and then kept for the life of the process. isNeedStat works
 * as an opt-out and returns true for any class not listed. isNeedEventStat and isNeedPageStat work
 * as opt-ins against their own lists. Matching goes through List.contains and Class.equals, so
 * only the exact class counts; a subclass of a listed fragment is not matched.
 */
package com.jalsania.projectA.qq.utils;

import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.cute.CuteStarFragment;
import com.jalsania.projectA.qq.cute.MobileCuteFragment;
import com.jalsania.projectA.qq.cute.QualityCuteFragment;
import com.jalsania.projectA.qq.group.GroupMenuFragment;
import com.jalsania.projectA.qq.groups.ClassifyCategoryFragment;
import com.jalsania.projectA.qq.groups.GroupsFragment;
import com.jalsania.projectA.qq.groups.MyGroupsFragment;
import com.jalsania.projectA.qq.gwactivity.common.GwactivitySharerFragment;
import com.jalsania.projectA.qq.gwactivity.shake.ShakeInitFragment;
import com.jalsania.projectA.qq.gwactivity.shake.ShakeResultFragment;
import com.jalsania.projectA.qq.gwactivity.shake.ShakingFragment;
import com.jalsania.projectA.qq.home.SideBottomManageFragment;
import com.jalsania.projectA.qq.home.SideUserInfoFragment;
import com.jalsania.projectA.qq.index.AdViewPagerFragment;
import com.jalsania.projectA.qq.inputbar.imp.CommonCommentInputBarFragment;
import com.jalsania.projectA.qq.inputbar.imp.FloorInputbarFragment;
import com.jalsania.projectA.qq.inputbar.imp.LeaveWordInputbarFragment;
import com.jalsania.projectA.qq.inputbar.imp.PublishCuteFragment;
import com.jalsania.projectA.qq.inputbar.imp.TopicInputbarFragment;
import com.jalsania.projectA.qq.login.EmbedLoginFragment;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualQuanquanCategoryFragment;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualUserInfoFragment;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualUserInfoPage1Fragment;
import com.jalsania.projectA.qq.main.individualcenter.fragment.IndividualUserInfoPage2Fragment;
import com.jalsania.projectA.qq.main.message.MessageFansShowFragment;
import com.jalsania.projectA.qq.main.message.MessageNewsShowFragment;
import com.jalsania.projectA.qq.main.message.MessageSystemShowFragment;
import com.jalsania.projectA.qq.main.message.MessagesCategoryFragment;
import com.jalsania.projectA.qq.main.square.SquareFragment;
import com.jalsania.projectA.qq.register.EmbedRegisterInputFragment;
import com.jalsania.projectA.qq.register.EmbedRegisterResultFragment;
import com.jalsania.projectA.qq.usercenter.content.UCUserFriendCategoryFragment;
import com.jalsania.projectA.qq.usercenter.task.UCTaskContentFragment;
import com.jalsania.projectA.qq.usercenter.task.UCTaskListFragment;
import com.jalsania.projectA.qq.usercenter.task.UCTaskUserMessageFragment;

import java.util.LinkedList;
import java.util.List;

public class StatUtil {
    /**
     * Each of these lists stays null until the first query that needs it; its init method then
     * fills it.
     */
    private static List<Class<? extends BaseFragment>> unneedStatClazzList;
    private static List<Class<? extends BaseFragment>> needEventStatClazzList;
    private static List<Class<? extends BaseFragment>> needPageStatClazzList;

    /**
     * Builds the exclusion list if needed, then returns true unless clazz is in it;
     * LinkedList.contains scans linearly.
     */
    public static boolean isNeedStat(Class<? extends BaseFragment> clazz) {
        initUnneedStatClazzList();

        return !unneedStatClazzList.contains(clazz);
    }

    /**
     * Checks membership in needEventStatClazzList, which is built lazily like the other lists.
     */
    public static boolean isNeedEventStat(Class<? extends BaseFragment> clazz) {
        initEventStatClazzList();

        return needEventStatClazzList.contains(clazz);
    }

    /**
     * Returns true only for EmbedLoginFragment and EmbedRegisterInputFragment, the two classes
     * added in initPageStatClazzList.
     */
    public static boolean isNeedPageStat(Class<? extends BaseFragment> clazz) {
        initPageStatClazzList();

        return needPageStatClazzList.contains(clazz);
    }

    private static void initUnneedStatClazzList() {
        // The null check makes the filling run once; later calls reuse the same list.
        if (unneedStatClazzList == null) {
            unneedStatClazzList = new LinkedList<Class<? extends BaseFragment>>();

            // SideMenu
            unneedStatClazzList.add(SideBottomManageFragment.class);
            unneedStatClazzList.add(SideUserInfoFragment.class);

            // 可爱星球
            unneedStatClazzList.add(CuteStarFragment.class);
            unneedStatClazzList.add(MyGroupsFragment.class);
            unneedStatClazzList.add(ClassifyCategoryFragment.class);
            unneedStatClazzList.add(QualityCuteFragment.class);
            unneedStatClazzList.add(MobileCuteFragment.class);

            // 个人中心
            unneedStatClazzList.add(UCTaskContentFragment.class);
            unneedStatClazzList.add(UCTaskListFragment.class);
            unneedStatClazzList.add(UCTaskUserMessageFragment.class);

            // 个人中心
            unneedStatClazzList.add(IndividualQuanquanCategoryFragment.class);
            unneedStatClazzList.add(IndividualUserInfoFragment.class);
            unneedStatClazzList.add(IndividualUserInfoPage1Fragment.class);
            unneedStatClazzList.add(IndividualUserInfoPage2Fragment.class);

            // input bar
            unneedStatClazzList.add(LeaveWordInputbarFragment.class);
            unneedStatClazzList.add(TopicInputbarFragment.class);
            unneedStatClazzList.add(CommonCommentInputBarFragment.class);
            unneedStatClazzList.add(FloorInputbarFragment.class);
            unneedStatClazzList.add(PublishCuteFragment.class);

            // Message
            unneedStatClazzList.add(MessagesCategoryFragment.class);
            unneedStatClazzList.add(MessageFansShowFragment.class);
            unneedStatClazzList.add(MessageNewsShowFragment.class);
            unneedStatClazzList.add(MessageSystemShowFragment.class);

            // 我的群组
            unneedStatClazzList.add(GroupsFragment.class);

            // 首页
            unneedStatClazzList.add(AdViewPagerFragment.class);

            // 登录
            unneedStatClazzList.add(EmbedLoginFragment.class);

            // 注册
            unneedStatClazzList.add(EmbedRegisterInputFragment.class);
            unneedStatClazzList.add(EmbedRegisterResultFragment.class);

            // 群功能，关注对象
            unneedStatClazzList.add(GroupMenuFragment.class);
            unneedStatClazzList.add(UCUserFriendCategoryFragment.class);

            unneedStatClazzList.add(SquareFragment.class);

            unneedStatClazzList.add(IndividualQuanquanCategoryFragment.class);
            unneedStatClazzList.add(IndividualUserInfoFragment.class);

            // 摇一摇
            unneedStatClazzList.add(ShakeInitFragment.class);
            unneedStatClazzList.add(ShakingFragment.class);
            unneedStatClazzList.add(ShakeResultFragment.class);
            unneedStatClazzList.add(GwactivitySharerFragment.class);
        }
    }

    private static void initEventStatClazzList() {
        if (needEventStatClazzList == null) {
            needEventStatClazzList = new LinkedList<Class<? extends BaseFragment>>();

        }
    }

    private static void initPageStatClazzList() {
        if (needPageStatClazzList == null) {
            needPageStatClazzList = new LinkedList<Class<? extends BaseFragment>>();

            // 登录
            needPageStatClazzList.add(EmbedLoginFragment.class);

            // 注册
            needPageStatClazzList.add(EmbedRegisterInputFragment.class);

        }
    }
}
