/*
 * Base share payload holding content, link and image paths, with one title for every instance
 * through a static field. Subclasses fill content and paths via the protected setters; setLink is
 * public and returns this so a caller can chain it after construction. The three result callbacks
 * are empty, so outcomes reported by Sharer are ignored unless a subclass overrides them.
 */
package com.jalsania.projectA.qq.utils.share;

import com.jalsania.projectA.qq.utils.share.core.IShareable;
import com.jalsania.projectA.qq.utils.share.core.ShareResult;
import com.jalsania.projectA.qq.utils.share.core.Sharer;

import java.util.List;

/**
 * 资源实体
 *
 */
public abstract class Shareable implements IShareable {
	private static final long serialVersionUID = -22594313645569139L;
	
	/**
	 * Static with no setter, so getTitle returns this same value for all instances.
	 */
	private static String title = "星辰社区";
	private String link = null;
	private String content = null;
	private List<String> paths = null;

	protected Shareable() {
	}

	protected Shareable(String content, List<String> paths) {
		setContent(content);
		setImagePaths(paths);
	}

	protected void setContent(String content) {
		this.content = content;
	}

	public Shareable setLink(String link) {
		this.link = link;
		return this;
	}
	
	/**
	 * Keeps the given list reference as is, including null.
	 */
	protected void setImagePaths(List<String> imagePaths) {
		paths = imagePaths;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public List<String> getImagePaths() {
		return paths;
	}

	@Override
	public String getLink() {
		return link;
	}

	@Override
	public String getTitle() {
		return Shareable.title;
	}

	@Override
	public void onShareSuccess(Sharer sharer) {
	}

	@Override
	public void onShareFailure(Sharer sharer, ShareResult result) {
	}

	@Override
	public void onFinish(Sharer sharer) {
	}
}
