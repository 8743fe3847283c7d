/*
 * Request parameters whose add gathers repeated keys into an ordered set of values.
 */
package co.valmetro.anynet.async.http;

import java.util.LinkedHashSet;

public class RequestParams extends com.loopj.android.http.RequestParams {

    public RequestParams() {
    }

    public RequestParams(String key, String value) {
        super(key, value);
    }

    public RequestParams(Object... keysAndValues) {
        super(keysAndValues);
    }

    /**
     * 同名参数重复发送（k=a&k=b），按加入的顺序
     */
    @Override
    public void add(String key, String value) {
        // Seeding an empty LinkedHashSet for a new key makes super.add collect values there in
        // insertion order, so k=a then k=b sends both, while an equal value repeated is kept once.
        if (null != key && null != value && null == urlParamsWithObjects.get(key)) {
            put(key, new LinkedHashSet<String>());
        }
        super.add(key, value);
    }
}
