package com.jalsania.projectA.qq.login;

import android.support.v4.app.Fragment;

import co.valmetro.anynet.NetResult;

import com.jalsania.projectA.qq.data.entity.UserDetail;

import java.io.Serializable;

/**
 * 嵌入登录界面观察者，用于监听登录的各种事件
 *
 */
public interface ILoginEventHandler extends Serializable {
	
	/**
	 * 登录成功
	 * @param userDetail	用户详情
	 * @param netResult	结果
	 * @param tag		标签
	 */
	public void onLoginSuccess(UserDetail userDetail, NetResult netResult, Object tag);
	
	/**
	 * 关联进入注册界面
	 * @param fragment 当前登录Fragment
	 */
	public void onGotoRegisterPage(Fragment fragment);
	
	/**
	 * 关联返回登录界面方法
	 * @param fragment 当前注册Fragment
	 */
	public void onBackToLoginPage(Fragment fragment);
	
	/**
	 * 注册成功
	 * @param userDetail	用户详情
	 * @param netResult		结果
	 * @param tag			标签
	 */
	public void onRegistSuccess(UserDetail userDetail, NetResult netResult, Object tag);
}
