/*
 * Sends HTTP requests through a wrapped loopj client and keeps each returned handle in a list for
 * a caller-supplied tag. Every get, post, put, delete and head overload passes its loopj handle to
 * record. record logs the URL when the handler asks for debug output, prunes finished handles and
 * stores the new one. cancelRequests later takes the whole list for a tag and cancels each handle.
 * The tag map is the only shared state, and every read and write of it locks on the map itself.
 */
package co.valmetro.anynet.async.http;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;

/**
 * 交给 loopj 的 AsyncHttpClient 发送；请求按任意对象 tag 记录，可用 cancelRequests(tag) 取消
 */
public class AsyncHttpClient {

    private static final String LOG_TAG = "AsyncHttpClient";

    /**
     * The wrapped loopj client does the actual sending. Each public request method here hands the
     * handle it returns to record.
     */
    private final com.loopj.android.http.AsyncHttpClient client;
    /**
     * Handle lists keyed by tag. As a WeakHashMap it holds tags weakly, so an entry can disappear
     * once nothing else refers to its tag. It is not synchronized itself, which is why every
     * access locks on it.
     */
    private final Map<Object, List<RequestHandle>> requestMap = new WeakHashMap<Object, List<RequestHandle>>();

    public AsyncHttpClient(int httpPort) {
        client = new com.loopj.android.http.AsyncHttpClient(httpPort);
    }

    public HttpClient getHttpClient() {
        return client.getHttpClient();
    }

    public void setCookieStore(CookieStore cookieStore) {
        client.setCookieStore(cookieStore);
    }

    public void setUserAgent(String userAgent) {
        client.setUserAgent(userAgent);
    }

    /**
     * The list is removed under the lock and cancelled outside it, so other threads are not held
     * up while cancel runs. An unknown tag, or one already cancelled, finds no list and does
     * nothing. Requests sent with the tag afterwards start a new list.
     */
    public void cancelRequests(Object tag, boolean mayInterruptIfRunning) {
        List<RequestHandle> handles;
        synchronized (requestMap) {
            handles = requestMap.remove(tag);
        }
        if (null != handles) {
            for (RequestHandle handle : handles) {
                handle.cancel(mayInterruptIfRunning);
            }
        }
    }

    /**
     * Wraps the loopj handle and, for a non-null tag, adds it to that tag's list. With a null tag
     * the wrapper is returned unrecorded, so that request can be cancelled only through the
     * returned handle.
     */
    private RequestHandle record(Object tag, String url, ResponseHandlerInterface responseHandler,
                                 com.loopj.android.http.RequestHandle loopjHandle) {
        // Only handlers built on this package's AsyncHttpResponseHandler can turn on URL logging.
        // The binary and file handlers here extend loopj classes directly, so they never log.
        if (responseHandler instanceof AsyncHttpResponseHandler && ((AsyncHttpResponseHandler) responseHandler).isDebug()) {
            Log.d(LOG_TAG, url);
        }
        RequestHandle handle = new RequestHandle(loopjHandle);
        if (null != tag) {
            synchronized (requestMap) {
                List<RequestHandle> handles = requestMap.get(tag);
                if (null == handles) {
                    handles = new ArrayList<RequestHandle>();
                    requestMap.put(tag, handles);
                }
                // Finished handles are dropped every time a new one is added under the same tag,
                // so a long-lived tag keeps only unfinished requests plus the newest. For example,
                // a tag holding three handles, two of them finished, ends with two: the running
                // one and the new one.
                Iterator<RequestHandle> it = handles.iterator();
                while (it.hasNext()) {
                    if (it.next().isFinished()) {
                        it.remove();
                    }
                }
                handles.add(handle);
            }
        }
        return handle;
    }

    public RequestHandle get(Object tag, String url, Header[] headers, RequestParams params,
                             ResponseHandlerInterface responseHandler) {
        // Tagged overloads call the loopj method that takes a Context with null and rely on the
        // tag for grouping; this one also sends the given headers.
        return record(tag, url, responseHandler, client.get((Context) null, url, headers, params, responseHandler));
    }

    public RequestHandle get(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.get((Context) null, url, params, responseHandler));
    }

    public RequestHandle get(Object tag, String url, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.get((Context) null, url, responseHandler));
    }

    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Overloads without a tag call loopj's methods without a Context and record with a null
        // tag, so cancelRequests cannot reach them.
        return record(null, url, responseHandler, client.get(url, params, responseHandler));
    }

    public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.get(url, responseHandler));
    }

    public RequestHandle post(Object tag, String url, Header[] headers, HttpEntity entity, String contentType,
                              ResponseHandlerInterface responseHandler) {
        // post, put, delete and head follow the same split as get. Tagged overloads can be
        // cancelled by tag; untagged ones can be cancelled only through their returned handle.
        return record(tag, url, responseHandler,
                client.post((Context) null, url, headers, entity, contentType, responseHandler));
    }

    public RequestHandle post(Object tag, String url, Header[] headers, RequestParams params, String contentType,
                              ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler,
                client.post((Context) null, url, headers, params, contentType, responseHandler));
    }

    public RequestHandle post(Object tag, String url, HttpEntity entity, String contentType,
                              ResponseHandlerInterface responseHandler) {
        // The entity is sent as the body with the given contentType instead of being built from
        // RequestParams.
        return record(tag, url, responseHandler, client.post((Context) null, url, entity, contentType, responseHandler));
    }

    public RequestHandle post(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.post((Context) null, url, params, responseHandler));
    }

    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.post(url, params, responseHandler));
    }

    public RequestHandle post(String url, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.post(url, responseHandler));
    }

    public RequestHandle put(Object tag, String url, Header[] headers, HttpEntity entity, String contentType,
                             ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler,
                client.put((Context) null, url, headers, entity, contentType, responseHandler));
    }

    public RequestHandle put(Object tag, String url, HttpEntity entity, String contentType,
                             ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.put((Context) null, url, entity, contentType, responseHandler));
    }

    public RequestHandle put(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.put((Context) null, url, params, responseHandler));
    }

    public RequestHandle put(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.put(url, params, responseHandler));
    }

    public RequestHandle put(String url, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.put(url, responseHandler));
    }

    public RequestHandle delete(Object tag, String url, Header[] headers, RequestParams params,
                                ResponseHandlerInterface responseHandler) {
        // delete has no untagged overload with headers or params; the untagged form takes only the
        // URL and the handler.
        return record(tag, url, responseHandler, client.delete((Context) null, url, headers, params, responseHandler));
    }

    public RequestHandle delete(Object tag, String url, Header[] headers, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.delete((Context) null, url, headers, responseHandler));
    }

    public RequestHandle delete(Object tag, String url, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.delete((Context) null, url, responseHandler));
    }

    public RequestHandle delete(String url, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.delete(url, responseHandler));
    }

    public RequestHandle head(Object tag, String url, Header[] headers, RequestParams params,
                              ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.head((Context) null, url, headers, params, responseHandler));
    }

    public RequestHandle head(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.head((Context) null, url, params, responseHandler));
    }

    public RequestHandle head(Object tag, String url, ResponseHandlerInterface responseHandler) {
        return record(tag, url, responseHandler, client.head((Context) null, url, responseHandler));
    }

    public RequestHandle head(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.head(url, params, responseHandler));
    }

    public RequestHandle head(String url, ResponseHandlerInterface responseHandler) {
        return record(null, url, responseHandler, client.head(url, responseHandler));
    }
}
