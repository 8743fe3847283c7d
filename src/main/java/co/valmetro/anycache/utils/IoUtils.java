/*
 * Reads a whole file into a String and writes a String to a file, both with the platform default
 * charset; failures are printed rather than thrown.
 */
package co.valmetro.anycache.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides IO operations
 *
 */
public final class IoUtils {
    /**
     * Chunk size for each read call.
     */
    public static final int DEFAULT_BUFFER_SIZE = 4096;//4k
    public static final int CONTINUE_LOADING_PERCENTAGE = 75;

    
    /**
     * Returns null when the file is null or missing, when it is empty, or when reading fails
     * before any content is appended.
     */
    public static String readFileSdcardFile(File file) {	
    	String result = null;
    	FileInputStream fis = null;
    	StringBuilder builder = new StringBuilder();
    	if (file != null && file.exists()) {
    		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    		try {
				fis = new FileInputStream(file);
				int n = 0; 
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				//读取每次读取的内容，并将其保存到builder中
				while ((n = fis.read(buffer)) > -1) {  
					bytes.write(buffer, 0, n);  
				}  
				// All bytes are gathered first and decoded once, so a multi-byte character split
				// between two buffer reads still decodes correctly.
				builder.append(bytes.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(IOException e){
				e.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    		
    		if (builder.length() != 0)
    			result = builder.toString();	
    	}
    	
    	return result;
    } 
    
	/**
	 * 将数据保存到SDcard的文件
	 * 
	 * @param file
	 * @param value
	 */
	public static void writeFileSdcardFile(File file, String value) {
		// A null value leaves the file untouched; otherwise FileOutputStream truncates any
		// existing content before the new bytes are written.
		FileOutputStream outStream = null;
		if (value != null) {
			try {
				outStream = new FileOutputStream(file);
				outStream.write(value.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}
