/*
 * Describes the newest app release offered by the server: version code and name, download address,
 * change notes and two update flags. When the JSON omits the flags, forceUpdate stays false and
 * needAutoPrompt stays true, because the field initializers are kept.
 */
package com.jalsania.projectA.qq.data.entity;

import java.util.List;

/**
 * 应用版本信息
 *
 */
public class VersionInfo extends Entity {

	private static final long serialVersionUID = 8814585841468696941L;
	/**
	 * 最新版本号
	 */
    public int  maxVersionCode;
    /**
     * 最新版本名称
     */
    public String maxVersionName;
    /**
     * 是否强制更新
     */
    public boolean forceUpdate = false;
    /**
     * 是否需要自动提示
     */
    public boolean needAutoPrompt = true;
    /**
     * 下载地址
     */
	public String apkUrl;
	/**
	 * 更新内容
	 */
	public List<String> news;
	
	/**
	 * Lists every field, including the news list, for logging.
	 */
	@Override
	public String toString() {
		return "VersionInfo [maxVersionCode=" + maxVersionCode
				+ ", maxVersionName=" + maxVersionName + ", forceUpdate="
				+ forceUpdate + ", needAutoPrompt=" + needAutoPrompt
				+ ", apkUrl=" + apkUrl + ", news=" + news + "]";
	}
}
