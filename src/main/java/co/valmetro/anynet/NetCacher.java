/*
 * Keeps a handler's parsed body in a string cache under the handler's cache key. When attached, it
 * replays any stored text to the handler; after a successful dispatch, it stores the bean
 * serialized as JSON. Both paths act only when a cache was given and the handler is ICacheable.
 */
package co.valmetro.anynet;

import co.valmetro.anycache.ICacheAware;

import com.alibaba.fastjson.JSON;

import org.apache.http.Header;

public class NetCacher extends Callback {

    protected ICacheAware<String, String> cacher = null;

    public NetCacher(ICacheAware<String, String> cacher) {
        this.cacher = cacher;
    }

    public ICacheAware<String, String> getCacher() {
        return cacher;
    }

    @Override
    public void onAttachToHandler(NetHandler netHandler) {
        // Runs at attach time, inside NetHandler.addCallback, so a hit reaches the handler
        // synchronously, before any response arrives.
        if (null != cacher && netHandler instanceof ICacheable) {
            ICacheable cacheHandler = (ICacheable) netHandler;
            String cache = cacher.get(cacheHandler.getKey());
            if (null != cache)
                cacheHandler.hitCache(cache);
        }
    }

    @Override
    public void onSuccess(NetHandler netHandler, NetResult result, Object bean, Header[] headers, String responseString) {
        // A null bean, as on every failure, leaves any earlier entry in place. Only the body is
        // stored, which is why hitCache parses it straight into the bean type.
        if (null != cacher && null != bean && netHandler instanceof ICacheable) {
            ICacheable cacheHandler = (ICacheable) netHandler;
            String cache = JSON.toJSONString(bean);
            cacher.put(cacheHandler.getKey(), cache);
        }
    }

}
