/*
 * No-op implementation of every ICallback hook, so subclasses such as NetCacher and NetParser
 * override only the hooks they need, while NetHandler calls all of them at each stage of a
 * request.
 */
package co.valmetro.anynet;

import org.apache.http.Header;

public class Callback implements ICallback {

    /**
     * Returns the text unchanged; NetHandler passes each callback's output into the next, so this
     * default leaves the chain's text as it arrived.
     */
    public String onParseJson(NetHandler netHandler, String jsonString) {
        return jsonString;
    }

    @Override
    public void onDispatchResult(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString) {
    }

    @Override
    public void onDispatchedResult(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString) {
    }

    @Override
    public void onSuccess(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString) {
    }

    @Override
    public void onFailure(NetHandler netHandler, NetResult result, Header[] headers, String responseString) {
    }

    @Override
    public void onStart(NetHandler netHandler) {
    }

    @Override
    public void onFinish(NetHandler netHandler) {
    }

    @Override
    public void onAttachToHandler(NetHandler netHandler) {
    }

}
