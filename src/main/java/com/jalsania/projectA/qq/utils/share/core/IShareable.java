package com.jalsania.projectA.qq.utils.share.core;

import java.io.Serializable;
import java.util.List;

public interface IShareable extends Serializable {
   /**
    * the title of share content
    */
    public String getTitle();
    /**
     * the share text content
     */
    public String getContent();

    /**
     * the share image paths list
     */
    public List<String> getImagePaths();

    /**
     * the link to view full content
     */
    public String getLink();

    /**
     * Sharer reports onShareSuccess or onShareFailure first, then onFinish, for each outcome it
     * notifies.
     */
    public void onShareSuccess(@SuppressWarnings("rawtypes") Sharer sharer);

    public void onShareFailure(@SuppressWarnings("rawtypes") Sharer sharer, ShareResult result);

    public void onFinish(@SuppressWarnings("rawtypes") Sharer sharer);
}
