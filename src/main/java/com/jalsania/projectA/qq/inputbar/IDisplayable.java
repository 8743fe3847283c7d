package com.jalsania.projectA.qq.inputbar;

import android.content.Context;
import android.view.View;

/**
 * 面板显示接口,对应{@link PanelDisplayer}
 */
public interface IDisplayable {
	/** 显示器对象配置接口 */
	void setDisplayer(PanelDisplayer displayer);
	
	/** 面板显示状态通知接口 */
	void onPanelOpened();
	
	/** 面板隐藏状态通知接口 */
	void onPanelClosed();
	
	/** 获取当前的显示状态 */
	boolean getDisplayState();
	
	/** 获取面板 */
	View getPanel(Context context);
	
}
