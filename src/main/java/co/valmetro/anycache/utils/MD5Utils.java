/*
 * Computes MD5 digests of strings or byte arrays, the string form being lowercase hex built from
 * the byte form.
 */
package co.valmetro.anycache.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils{

	/**
	 * MD5加密
	 * @param sourceString 原始字符串
	 * @return MD5加密结果
	 */
	public static String MD5Encode(String sourceString) {  
	    byte[] resultArray = MD5Encode(sourceString.getBytes());  
	    StringBuilder buffer = new StringBuilder();  
	    for (int i = 0; i < resultArray.length; i++) { 
	        // Masking turns a signed byte such as -1 into 255, giving "ff" rather than a negative
	        // hex value.
	        int bit = (resultArray[i] & 0xff); 
	        // Values below 16 get a leading zero so every byte yields two characters, e.g. 10
	        // becomes "0a".
	        if (bit < 0x10) {  
	            buffer.append("0"); 
	        }  
	        buffer.append(Integer.toHexString(bit));  
	    }  
	    String resultString = buffer.toString();  
	    return resultString;  
	}  
  
	/**
	 * MD5加密
	 * @param sourceByteArray 原始字符数据
	 * @return MD5加密结果
	 */
	public static byte[] MD5Encode(byte[] sourceByteArray) {  
	    MessageDigest messageDigest = null;  
	    byte[] resultByteArray = sourceByteArray;  
	    try {  
	        messageDigest = MessageDigest.getInstance("MD5");  
	        resultByteArray = messageDigest.digest(sourceByteArray);  
	    } catch (NoSuchAlgorithmException e) {  
	        // Without an MD5 provider the input bytes come back unchanged, so the string form then
	        // hex-encodes the raw input.
	        return sourceByteArray;  
	    }  
	    return resultByteArray;  
	} 
	
}
