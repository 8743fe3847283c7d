/*
 * Declares no members, and its private constructor stops instances being created from outside.
 */
package com.jalsania.projectA.qq.utils.share.sms;

public class SmsHelper
{
	private SmsHelper()
	{
		
	}
}
