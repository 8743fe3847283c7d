/*
 * Sends native commands from web content to plugins. A string such as "localshare;1;text;link" is
 * split on semicolons, the first field picks a plugin registered by name, and the remaining fields
 * become its arguments. The share plugin is the only one registered here.
 */
package com.jalsania.projectA.qq.web.viewer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppLocalFuntionHandler {
	private static final String SPLITER = ";";
	private Context context = null;
	
	private HashMap<String, ILocalPlugin> plugins;
	
	public AppLocalFuntionHandler(Context context){
		
		this.context = context;
		plugins = new HashMap<String, ILocalPlugin>();
		addPlugin(new LocalSharePlugin(context));
		
	}
	
	/**
	 * A plugin whose name is already registered replaces the earlier one.
	 */
	private void addPlugin(ILocalPlugin localPlugin){
		plugins.put(localPlugin.getName(), localPlugin);
	}
	
	/**
	 * Returns false for null input or an unknown action, and otherwise the plugin's own result.
	 * String.split drops trailing empty fields, so "a;b;;" yields only two fields.
	 */
	public final boolean handler(String nativeInfo){
		boolean result = false;
		ILocalPlugin plugin = null;
		
		if(nativeInfo != null) {
			String[] datas = nativeInfo.split(SPLITER);
			if(datas != null && datas.length >= 1) {
				String action = datas[0];
				plugin = plugins.get(action);
				
				List<String> params = new ArrayList<String>();
				for(int i = 1; i < datas.length; ++i) {
					params.add(datas[i]);
				}
				
				if(plugin != null) {
					result =  plugin.handle(params);
				}
			}
		}
		return result;
	}

}
