/*
 * Base class for response data that fastjson maps from JSON.
 */
package co.valmetro.anynet;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 响应数据的基类，isValid为false的数据按-300失败处理
 */
public class NetBean {

	/**
	 * Marked so fastjson does not write a "valid" property when serializing.
	 */
	@JSONField(serialize = false)
	public boolean isValid() {
		return true;
	}
}
