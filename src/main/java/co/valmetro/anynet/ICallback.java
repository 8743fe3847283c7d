/*
 * Hooks that a NetHandler calls: onStart and onFinish, onAttachToHandler, onParseJson, which takes
 * the JSON text and returns a String, the two result-dispatch steps, and onSuccess or onFailure
 * carrying the NetResult, the headers and the raw response.
 */
package co.valmetro.anynet;

import org.apache.http.Header;

/**
 * NetHandler 各阶段的回调
 */
public interface ICallback {

	String onParseJson(NetHandler netHandler, String jsonString);

	void onDispatchResult(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString);

	void onDispatchedResult(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString);

	void onSuccess(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString);

	void onFailure(NetHandler netHandler, NetResult result, Header[] headers, String responseString);

	void onStart(NetHandler netHandler);

	void onFinish(NetHandler netHandler);

	void onAttachToHandler(NetHandler netHandler);
}
