/*
 * Holds a response's code and detail, which fastjson reads and writes through these getters and
 * setters.
 */
package co.valmetro.anynet;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 响应头：code >= 0 为成功，detail 为提示信息
 */
public class NetResult {

	private int code;
	private String detail;

	public NetResult() {
	}

	public NetResult(int code, String detail) {
		this.code = code;
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * fastjson also fills detail from a JSON field named msg or message.
	 */
	@JSONField(alternateNames = {"msg", "message"})
	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public String toString() {
		return "NetResult[code=" + code + ", detail=" + detail + "]";
	}
}
