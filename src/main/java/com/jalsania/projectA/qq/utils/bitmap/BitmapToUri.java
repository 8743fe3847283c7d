/*
 * Puts a bitmap into the shared media store and returns its content Uri at once, while the PNG
 * bytes are written by a background AsyncTask. insert creates the empty row first, so the Uri
 * exists before the write, and InsertTask then streams the bitmap into it. delete removes a Uri on
 * a background task.
 */
package com.jalsania.projectA.qq.utils.bitmap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 *	将bitmap对象插入系统媒体库并得到对应的Uri
 */
public class BitmapToUri {
    
	/**
	 * 返回插入媒体库的Uri,图片数据在后台写入
	 * @param resolver
	 * @param bitmap
	 * @return
	 */
    public static Uri insert(ContentResolver resolver,Bitmap bitmap){
        Uri uri=null;
        if(bitmap!=null){
            ContentValues values=new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The Uri is returned before InsertTask finishes, so a reader may see the row while
            // its data is still being written. A null bitmap skips all of this and returns null.
            uri=resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            new InsertTask(uri,resolver).execute(bitmap);
        }
        
        return uri;
    }
    
    /**
     * 删除指定uri
     * @param resolver
     * @param uri
     */
    public static void delete(ContentResolver resolver,Uri uri){
    	new DelTask(resolver).execute(uri);
    }
    
    public static class DelTask extends AsyncTask<Uri, Integer, Void>{
    	private ContentResolver resolver;
    	
    	public DelTask(ContentResolver resolver){
    		this.resolver=resolver;
    	}

		@Override
		protected Void doInBackground(Uri... params) {
			Uri uri=params[0];
			if(uri!=null){
				resolver.delete(uri, null, null);
			}
            return null;
		}
    	
    }
    
    
    public static class InsertTask extends AsyncTask<Bitmap, Integer, Boolean>{
    	private ContentResolver resolver;
    	private Uri mUri;
		
    	public InsertTask(Uri uri,ContentResolver resolver){
    		this.mUri=uri;
    		this.resolver=resolver;
    	}

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			Bitmap bitmap=params[0];
			if(bitmap!=null){
            	try{
                    OutputStream out = resolver.openOutputStream(mUri);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                	} finally {
                    	out.close();
                	}
            	}catch(Exception e){
                	// If writing throws, the half-written row is deleted so no empty image stays
                	// in the media store. The task returns true in every case.
                	if(mUri!=null){
                    	resolver.delete(mUri, null, null);
                    	mUri=null;
                	}
            	}
			}
			return true;
		}
    	
    }
}
