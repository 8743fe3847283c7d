/*
 * Finds one app folder on external storage and reads and writes files there or at any given path.
 * initIfNeeded looks up the folder lazily and keeps it in a static field, which the path getter
 * and the five-argument saveBitmap both rely on. The other saveBitmap and cacheBitmap overloads
 * only fill in the file name, the toast text and whether the media scanner is told. A bitmap save
 * runs from JPEG bytes in bitmap2bytes, through the Bitmap writer, to an optional toast and scan
 * broadcast. The byte and text helpers hold whole files in memory and catch I/O errors themselves
 * instead of throwing them.
 */
package com.jalsania.projectA.qq.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /**
     * Cached folder; it stays null while external storage is not mounted, so each later call to
     * initIfNeeded tries again.
     */
    private static File appExternalDir;
    public static final int CONTINUE_LOADING_PERCENTAGE = 75;
    public static final int DEFAULT_BUFFER_SIZE = 4096;
    public static final String ERROR_MEDIA_NO_MOUNTED = "SD卡未准备好!";

    private static final String SAVE_IMAGE_SUCCESSED = "保存成功";

    /**
     * The folder is created on the first mounted check; when storage is not mounted, a dialog is
     * shown with the given context and the field stays null, so callers must test it for null
     * afterwards.
     */
    private static void initIfNeeded(Context context) {
        if (appExternalDir == null) {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                appExternalDir = new File(Environment.getExternalStorageDirectory(), DirName);
                if(!appExternalDir.exists()){
                    appExternalDir.mkdirs();
                }
            }else {
                UniversalDialog.showDefailtDialog(context, ERROR_MEDIA_NO_MOUNTED);
            }
        }
    }
    
    /**
     * Folder name under the external storage root; static fields are set in textual order when the
     * class loads, before any method runs, so it is ready although it is declared after
     * initIfNeeded.
     */
    private static String DirName = "示例相册";
    /**
     * Uses the application context from Core for any dialog; returns null when storage is
     * unavailable.
     */
    public static String getQuanQuanDirPath() {
        initIfNeeded(Core.getInstance().getApplicationContext());
        return appExternalDir == null ? null : appExternalDir.getAbsolutePath();
    }

    /** 保存本地图片,以时间戳命名,更新媒体库并提示用户
     * @param context
     * @param bitmap
     * @return */
	public static boolean saveBitmap(Context context, Bitmap bitmap) {
		// The name is the current epoch milliseconds followed by .jpg.
		return saveBitmap(context, bitmap, System.currentTimeMillis() + ".jpg");
	}
    
    /** 缓存网络图片到本地,不更新媒体库,使用默认提示语
     * @param context
     * @param bitmap
     * @param fileName
     * @return */
    public static boolean cacheBitmap(Context context, Bitmap bitmap, String fileName) {
        return saveBitmap(context, bitmap, fileName, null, false);
    }

    /** 缓存网络图片到本地,不更新媒体库
     * @param context
     * @param bitmap
     * @param fileName
     * @param successedTips 保存成功时的提示语
     * @return */
    public static boolean cacheBitmap(Context context, Bitmap bitmap, String fileName, String successedTips) {
        return saveBitmap(context, bitmap, fileName, successedTips, false);
    }

    /** 保存本地图片,更新媒体库,使用默认提示语
     * @param context
     * @param bitmap
     * @param fileName
     * @return */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        return saveBitmap(context, bitmap, fileName, null, true);
    }

    /** 保存本地图片,更新媒体库
     * @param context
     * @param bitmap
     * @param fileName
     * @param successedTips 保存成功时的提示语
     * @return */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName, String successedTips) {
        return saveBitmap(context, bitmap, fileName, successedTips, true);
    }

    /** 保存图片 
     * @param context
     * @param bitmap 图片
     * @param fileName 文件名,不是文件全路径.比如"name.ext" 或者 "name"
     * @param successedTips 保存成功以后的提示语
     * @param isChanged 本地媒体库是否需要更新布尔值
     * @return */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName, String successedTips, boolean isChanged) {
        // A null context or bitmap fails at once, before any folder is created.
        if(context == null || bitmap == null) return false;
        
        if(fileName == null) fileName = System.currentTimeMillis() + ".jpg";
        
        // Null tips fall back to the default text, but an empty string suppresses the toast
        // because of the isEmpty check below.
        if(successedTips == null) successedTips = SAVE_IMAGE_SUCCESSED;
        
        initIfNeeded(context);
        if(appExternalDir != null) {
            // fileName may hold subfolders, e.g. "a/b.jpg", whose parent directories are created
            // next.
            File file = new File(appExternalDir, fileName);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // The bytes are always JPEG at quality 100, whatever extension fileName has.
            if(!writeFileSdcardFile(file, bitmap)) {
                return false;
            }
            if(!TextUtils.isEmpty(successedTips)) {
                Toast.makeText(context, successedTips, Toast.LENGTH_SHORT).show();
            }
            if(isChanged) {
                scanPhotos(file, context);
            }
            return true;
        }
        return false;
    }

    /**
     * 广播更新媒体库
     */
    public static void scanPhotos(File file, Context context) {
        // Asks the media scanner to index the file so galleries list it; the file Uri is built
        // from the File.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    

    public static String readFileSdcardFile(File file) {
        // 先读取全部字节再解码,避免多字节字符在缓冲区边界被截断
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        InputStream localFileInputStream = null;
        try {
            localFileInputStream = new FileInputStream(file);
            int bufSize = localFileInputStream.read(bytes);
            while (bufSize > -1) {
               byteStream.write(bytes, 0, bufSize);
               bufSize = localFileInputStream.read(bytes);
           }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(localFileInputStream != null) {
                try {
                    localFileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty, missing or unopenable file gives null; the bytes are decoded with the platform
        // default charset.
        return byteStream.size() == 0 ? null : new String(byteStream.toByteArray());
    }

    /**
     * Same read loop as readFileSdcardFile, but returns raw bytes, or null for an empty or
     * unopenable file.
     */
    public static byte[] readBytesFromFile(File file) {
        FileInputStream localFileInputStream = null;
        byte[] bytes = new byte[4096];
        ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream(4096);

        try {
          localFileInputStream = new FileInputStream(file);
          int bufSize = localFileInputStream.read(bytes);
          while (bufSize > -1) {
              stringBuilder.write(bytes, 0, bufSize);
              bufSize = localFileInputStream.read(bytes);
          }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
          if(localFileInputStream != null) {
              try {
                  localFileInputStream.close();
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
        }

        return stringBuilder.size() == 0 ? null : stringBuilder.toByteArray();
    }

    /**
     * Closing the buffered stream flushes it and closes the file stream under it; exceptions are
     * caught and nothing is reported to the caller.
     */
    public static void writeBytesToFile(byte[] bytes, File file) {
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            bos.write(bytes);
      } catch (Exception localException) {
      } finally {
          if(bos != null) {
              try {
                  bos.close();
              } catch (Exception localException2) {
              }
          }
      }
    }

    /**
     * A null string writes nothing and leaves any existing file untouched; otherwise the file is
     * truncated and replaced by the string's bytes in the default charset.
     */
    public static void writeFileSdcardFile(File file, String string) {
        if (string != null) {
            OutputStream localFileOutputStream = null;
            try {
                localFileOutputStream = new FileOutputStream(file);
                localFileOutputStream.write(string.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(localFileOutputStream != null) {
                    try {
                        localFileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 保存图片到文件
     * @param file
     * @param bitmap
     * @return false when the bitmap is null or the file could not be written
     */
    public static boolean writeFileSdcardFile(File file, Bitmap bitmap) {
        if (bitmap != null) {
            OutputStream localFileOutputStream = null;
            try { 
                localFileOutputStream = new FileOutputStream(file); 
                localFileOutputStream.write(IoUtils.bitmap2bytes(bitmap));
                // The finally block still closes the stream after this return; a close failure is
                // only printed and does not change the true result.
                return true;
            } catch (FileNotFoundException e) { 
                e.printStackTrace(); 
            } catch (IOException e) { 
                e.printStackTrace(); 
            } finally {
                if(localFileOutputStream != null) {
                    try {
                        localFileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }            
        }
        return false;
    }

    public static byte[] bitmap2bytes (Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the whole encoded image is held in memory
        // before it is written.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

}
