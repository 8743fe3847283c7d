/*
 * Callback given a scanned media URI that returns a boolean.
 */
package com.jalsania.projectA.qq.utils.photopicker;

import android.net.Uri;

public interface MediaScanListener {
	boolean OnScanned(Uri path);
}
