/*
 * Base response handler that turns a text HTTP reply into a NetResult header plus a typed bean,
 * and fans each stage out to its attached callbacks. A successful reply must be a JSON array: the
 * first element is the NetResult, and the second is the body, parsed into the type argument T read
 * from the subclass declaration. Both text onSuccess and onFailure end in dispatchResult, which
 * lets parsers veto success, checks the bean's isValid, then calls the callbacks and the
 * subclass's abstract onSuccess or onFailure. The method, url and params that NetClient records
 * let resend repeat the request, and an attached NetCacher can deliver a cached bean through
 * onCacheHited.
 */
package co.valmetro.anynet;

import android.os.Looper;

import co.valmetro.anynet.async.http.AsyncHttpResponseHandler;
import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.async.http.TextHttpResponseHandler;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class NetHandler<T extends NetBean> extends TextHttpResponseHandler implements IParsable,
        ICacheable {

    /**
     * Positions of the header and the body in the parsed response array.
     */
    private static final int NET_PACKAGE_HEADER = 0;
    private static final int NET_PACKAGE_BODY = 1;

    private String cacheKey = null;
    /**
     * Body type T, resolved once in the constructor from the subclass's generic superclass.
     */
    Type beanType = null;
    /**
     * Passed to every subclass hook; while it is non-null, isDebug returns true.
     */
    Object tag = null;
    private RequestParams requestParams = null;
    private String url = null;
    /**
     * Stays -1 until NetClient records a method; resend does nothing for an unknown value.
     */
    private int method = -1;

    /**
     * Callbacks run in the order they were added; parsers and the cacher are stored here too.
     */
    List<ICallback> callbacks = null;

    private NetCacher cacher = null;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestParams(RequestParams params) {
        this.requestParams = params;
    }

    /**
     * When the calling thread has a Looper, builds a fresh ResponderHandler for this instance
     * before it is sent again; without a Looper the existing one is kept. Returns this, so resend
     * can pass it inline.
     */
    public NetHandler<T> reborn() {
        if (null != Looper.myLooper()) {
            this.handler = new AsyncHttpResponseHandler.ResponderHandler(this);
        }
        return this;
    }

    @Override
    public boolean isDebug() {
        return this.tag != null;
    }

    /**
     * The list must exist before addCallback, because addCallback calls the callback's
     * onAttachToHandler right away.
     */
    public NetHandler(Object tag, ICallback callback) {
        super("UTF-8");
        this.beanType = getSuperclassTypeParameter(this.getClass());
        this.callbacks = new ArrayList<ICallback>();
        addCallback(callback);
        this.tag = tag;
    }

    public NetHandler(Object tag) {
        this(tag, null);
    }

    public NetHandler(ICallback callback) {
        this(null, callback);
    }

    public NetHandler() {
        this(null, null);
    }

    /**
     * Ignores null and callbacks already present (compared with equals), so onAttachToHandler runs
     * once per distinct callback.
     */
    public void addCallback(ICallback callback) {
        if (null != callback && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
            callback.onAttachToHandler(this);
        }
    }

    public void removeCallback(ICallback callback) {
        this.callbacks.remove(callback);
    }

    public void clearCallback() {
        this.callbacks.clear();
    }

    /**
     * Needs a direct subclass that declares a concrete argument, such as new NetHandler<Foo>() {}.
     * A raw subclass has a Class as its superclass and throws. For deeper subclasses, the first
     * type argument of the immediate parent is returned instead.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    /**
     * Order: every callback's onDispatchResult first; then the first NetParser whose isSuccess
     * returns false turns the outcome into failure; then a non-null bean whose isValid is false
     * replaces the result with code -300. On success, callbacks' onSuccess, where NetCacher stores
     * the bean, runs before the subclass's; on failure, callbacks' onFailure likewise come first.
     * onDispatchedResult runs last in both cases.
     */
    final void dispatchResult(NetResult result, Object bean, Header[] headers, String responseString) {
        boolean success = true;
        if (null != callbacks) {
            for (ICallback callback : callbacks) {
                callback.onDispatchResult(this, result, bean, headers, responseString);
            }
            for (ICallback callback : callbacks) {
                if (callback instanceof NetParser) {
                    if (false == ((NetParser) callback).isSuccess(result)) {
                        success = false;
                        break;
                    }
                }
            }
        }
        // A null bean skips the validity check, so a reply that has only a header can still
        // succeed, with retObj null.
        if (success && null != bean) {
            T retObj = (T) bean;
            if (!retObj.isValid()) {
                success = false;
                result = new NetResult(-300, "DATA_INVAILD");
            }
        }
        if (success) {
            if (null != callbacks) {
                for (ICallback callback : callbacks) {
                    callback.onSuccess(this, result, bean, headers, responseString);
                }
            }

            if (null == bean) {
                onSuccess(result, null, tag);
            } else {
                onSuccess(result, (T) ((NetBean) bean), tag);
            }
        } else {
            if (null != callbacks) {
                for (ICallback callback : callbacks) {
                    callback.onFailure(this, result, headers, responseString);
                }
            }
            onFailure(result, tag);
        }

        if (null != callbacks) {
            for (ICallback callback : callbacks) {
                callback.onDispatchedResult(this, result, bean, headers, responseString);
            }
        }
    }

    // //////////////////////////////////
    // Main Thread Call
    // //////////////////////////////////
    public void onStart(Object tag) {
    }

    public void onFinish(Object tag) {
    }

    public abstract void onSuccess(NetResult result, T retObj, Object tag);

    public abstract void onFailure(NetResult result, Object tag);

    public void onCacheHited(T retObj, Object tag) {
    }

    @Override
    public final void onFinish() {
        // The parent runs first, then the subclass hook, then each callback; onStart below uses
        // the same order.
        super.onFinish();
        this.onFinish(tag);
        if (null != callbacks) {
            for (ICallback callback : callbacks) {
                callback.onFinish(this);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.onStart(tag);
        if (null != callbacks) {
            for (ICallback callback : callbacks) {
                callback.onStart(this);
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        super.onFailure(statusCode, headers, responseBytes, error);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        super.onSuccess(statusCode, headers, responseBytes);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        // For example, status 500 with error message "timeout" yields code -200 and the message
        // "[500]timeout"; no body is parsed.
        NetResult result = new NetResult(-200, "[" + statusCode + "]" + error.getMessage());
        this.dispatchResult(result, null, headers, responseString);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (null != callbacks) {
            for (ICallback callback : callbacks) {
                // Each callback receives the previous one's output, so the transforms compose in
                // attach order.
                responseString = callback.onParseJson(this, responseString);
            }
        }
        String responseJson = responseString;
        NetResult result = null;

        // A 204 reply carries no envelope array, so it is dispatched as a failure with code -103.
        if (statusCode == 204) {
            result = new NetResult(-103, "Unexpected response without content");
            this.dispatchResult(result, null, headers, responseJson);
        } else {
            Type[] types = {NetResult.class, beanType};
            List<Object> netPackage = null;
            try {
                // A parse error is printed and leaves netPackage null, which leads to the -100
                // result below.
                netPackage = JSON.parseArray(responseJson, types);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A reply whose header element is null is also treated as unparseable.
            if (null == netPackage || null == netPackage.get(NET_PACKAGE_HEADER)) {
                result = new NetResult(-100, "JSON convert to Object error");
                this.dispatchResult(result, null, headers, responseJson);
            } else {
                result = (NetResult) netPackage.get(NET_PACKAGE_HEADER);
                this.dispatchResult(result, netPackage.get(NET_PACKAGE_BODY), headers, responseJson);
            }
        }

    }

    @Override
    public void addParser(NetParser parser) {
        this.addCallback(parser);
    }

    /**
     * Returns false and keeps the existing cacher if one is already set. The key is stored before
     * addCallback, because NetCacher's onAttachToHandler reads getKey immediately.
     */
    @Override
    public boolean setCacher(NetCacher cacher, String key) {
        boolean ret = true;
        if (null != this.cacher) {
            ret = false;
        } else {
            this.cacheKey = key;
            this.cacher = cacher;
            this.addCallback(cacher);
        }
        return ret;
    }

    @Override
    public String getKey() {
        return this.cacheKey;
    }

    @Override
    public final void hitCache(String cache) {
        // Parses the text straight into beanType, because the cacher stores only the serialized
        // body, not the NetResult.
        if (null != cache) {
            T retObj = (T) JSON.parseObject(cache, beanType);
            this.onCacheHited(retObj, tag);
        }
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void resend(NetClient client) {
        // Each branch calls the matching short NetClient overload with the recorded raw url, which
        // primes this handler again and resolves the url afresh.
        switch (this.method) {
            case NetClient.TYPE_GET:
                client.get(this.url, this.requestParams, this.reborn());
                break;
            case NetClient.TYPE_POST:
                client.post(this.url, this.requestParams, this.reborn());
                break;
            case NetClient.TYPE_PUT:
                client.put(this.url, this.requestParams, this.reborn());
                break;
            case NetClient.TYPE_HEAD:
                client.head(this.url, this.requestParams, this.reborn());
                break;
            case NetClient.TYPE_DELETE:
                client.delete(this.url, this.reborn());
                break;
            default:
                break;
        }
    }

}
