/*
 * Shares images only, with null content: one constructor takes file paths directly, the other
 * turns each Uri into a path with Utils.uri2path before storing the list.
 */
package com.jalsania.projectA.qq.utils.share;

import android.content.Context;
import android.net.Uri;

import com.jalsania.projectA.qq.utils.share.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageShareable extends Shareable {
	
    public ImageShareable(String... paths) {
        super(null, Arrays.asList(paths));
    }

    public ImageShareable(Context context, Uri... uris) {
    	List<String> paths = new ArrayList<String>();
    	for (Uri uri : uris) {
    	paths.add(Utils.uri2path(context, uri));
    	}
    	setImagePaths(paths);
	}
}
