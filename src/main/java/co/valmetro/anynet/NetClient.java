/*
 * Extends the async HTTP client so that each request first resolves relative URLs against a home
 * prefix. It also primes NetHandler instances with the method, raw URL and params they need to
 * resend themselves, and with every registered parser that accepts them. Clients come only from
 * Builder, which also sets the user agent, the port and an optional persistent cookie store. Every
 * get, post, put, delete and head override follows one order: processHandler on the unresolved
 * url, then the parent call with getUrl(url).
 */
package co.valmetro.anynet;

import android.content.Context;

import co.valmetro.anycache.ICacheAware;
import co.valmetro.anynet.async.http.AsyncHttpClient;
import co.valmetro.anynet.async.http.PersistentCookieStore;
import co.valmetro.anynet.async.http.RequestHandle;
import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.async.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.params.ClientPNames;

public class NetClient extends AsyncHttpClient {

    public static final String VERSION = "1.0.0";
    /**
     * Method codes that processHandler records on a NetHandler and that NetHandler.resend switches
     * on to pick the verb; they are never sent to the server.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_PUT = 2;
    public static final int TYPE_HEAD = 3;
    public static final int TYPE_DELETE = 4;

    /**
     * Null unless the builder asked for a persistent cookie store.
     */
    private PersistentCookieStore cookieStore = null;
    /**
     * Prefix for relative URLs; the builder's default is the empty string.
     */
    private String home = null;
    /**
     * The very list held by the builder that created this client, so parsers added to that builder
     * after Build still reach later requests.
     */
    private List<NetParser> parsers = null;
    private ICacheAware<String, String> cacher = null;

    /**
     * Private, so only Builder.Build creates clients, which guarantees that parsers is set before
     * any request runs.
     */
    private NetClient(int httpPort) {
        super(httpPort);
        // Lets redirect chains that revisit a URL continue instead of failing as circular
        // redirects.
        this.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
    }

    /**
     * Leaves null, and any url containing "://", untouched; otherwise it prefixes home and adds a
     * slash only when the url lacks one. With home "base", "a/b" becomes "base/a/b" and "/a"
     * becomes "base/a". With the default empty home, "a" becomes "/a".
     */
    public String getUrl(String url) {
        if (null != url && !url.contains("://")) {
            if (url.startsWith("/")) {
                url = home + url;
            } else {
                url = home + '/' + url;
            }
        }
        return url;
    }

    /**
     * Returns the handler it was given, null included. A handler that is not a NetHandler still
     * gets parsers if it implements IParsable.
     */
    protected ResponseHandlerInterface processHandler(int method, ResponseHandlerInterface handler, String url,
                                                      RequestParams params) {
        if (null != handler) {
            // Stores the raw url, not the resolved one, so resend passes it through getUrl again
            // with the client's current home.
            if (handler instanceof NetHandler) {
                ((NetHandler) handler).setUrl(url);
                ((NetHandler) handler).setMethod(method);
                ((NetHandler) handler).setRequestParams(params);
            }

            // Each parser whose tryToParse accepts the handler is attached as a callback, in
            // builder order. NetHandler.addCallback skips callbacks already present, so resending
            // the same handler adds no duplicates.
            for (NetParser p : parsers) {
                if (handler instanceof IParsable && p.tryToParse(handler)) {
                    ((IParsable) handler).addParser(p);
                }
            }
        }
        return handler;
    }

    // ///////////////////////////////////////////////////////////////
    // Override Async Methods
    // ///////////////////////////////////////////////////////////////
    @Override
    public RequestHandle get(Object tag, String url, Header[] headers, RequestParams params,
                             ResponseHandlerInterface responseHandler) {
        // The handler is primed before the parent starts the request, so its method, url and
        // params are set by the time any response hook runs.
        processHandler(TYPE_GET, responseHandler, url, params);
        return super.get(tag, getUrl(url), headers, params, responseHandler);
    }

    @Override
    public RequestHandle get(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_GET, responseHandler, url, params);
        return super.get(tag, getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle get(Object tag, String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_GET, responseHandler, url, null);
        return super.get(tag, getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_GET, responseHandler, url, params);
        return super.get(getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_GET, responseHandler, url, null);
        return super.get(getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle post(Object tag, String url, Header[] headers, HttpEntity entity, String contentType,
                              ResponseHandlerInterface responseHandler) {
        // Entity bodies are not recorded on the handler, so this overload stores null params.
        processHandler(TYPE_POST, responseHandler, url, null);
        return super.post(tag, getUrl(url), headers, entity, contentType, responseHandler);
    }

    @Override
    public RequestHandle post(Object tag, String url, Header[] headers, RequestParams params, String contentType,
                              ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_POST, responseHandler, url, params);
        return super.post(tag, getUrl(url), headers, params, contentType, responseHandler);
    }

    @Override
    public RequestHandle post(Object tag, String url, HttpEntity entity, String contentType,
                              ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_POST, responseHandler, url, null);
        return super.post(tag, getUrl(url), entity, contentType, responseHandler);
    }

    @Override
    public RequestHandle post(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_POST, responseHandler, url, params);
        return super.post(tag, getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_POST, responseHandler, url, params);
        return super.post(getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle post(String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_POST, responseHandler, url, null);
        return super.post(getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle put(Object tag, String url, Header[] headers, HttpEntity entity, String contentType,
                             ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_PUT, responseHandler, url, null);
        return super.put(tag, getUrl(url), headers, entity, contentType, responseHandler);
    }

    @Override
    public RequestHandle put(Object tag, String url, HttpEntity entity, String contentType,
                             ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_PUT, responseHandler, url, null);
        return super.put(tag, getUrl(url), entity, contentType, responseHandler);
    }

    @Override
    public RequestHandle put(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_PUT, responseHandler, url, params);
        return super.put(tag, getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle put(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_PUT, responseHandler, url, params);
        return super.put(getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle put(String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_PUT, responseHandler, url, null);
        return super.put(getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle delete(Object tag, String url, Header[] headers, RequestParams params,
                                ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_DELETE, responseHandler, url, params);
        return super.delete(tag, getUrl(url), headers, params, responseHandler);
    }

    @Override
    public RequestHandle delete(Object tag, String url, Header[] headers, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_DELETE, responseHandler, url, null);
        return super.delete(tag, getUrl(url), headers, responseHandler);
    }

    @Override
    public RequestHandle delete(Object tag, String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_DELETE, responseHandler, url, null);
        return super.delete(tag, getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle delete(String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_DELETE, responseHandler, url, null);
        return super.delete(getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle head(Object tag, String url, Header[] headers, RequestParams params,
                              ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_HEAD, responseHandler, url, params);
        return super.head(tag, getUrl(url), headers, params, responseHandler);
    }

    @Override
    public RequestHandle head(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_HEAD, responseHandler, url, params);
        return super.head(tag, getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle head(Object tag, String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_HEAD, responseHandler, url, null);
        return super.head(tag, getUrl(url), responseHandler);
    }

    @Override
    public RequestHandle head(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_HEAD, responseHandler, url, params);
        return super.head(getUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle head(String url, ResponseHandlerInterface responseHandler) {
        processHandler(TYPE_HEAD, responseHandler, url, null);
        return super.head(getUrl(url), responseHandler);
    }

    /**
     * Null when the builder did not enable a persistent cookie store.
     */
    public PersistentCookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Collects client settings through chainable setters; Build copies them into a new NetClient.
     */
    public static class Builder {
        Context context;
        /**
         * Port handed to the parent client constructor when Build runs.
         */
        int port = 80;
        /**
         * When false, Build installs no cookie store and the context goes unused.
         */
        boolean isPersistentCookieStore = false;
        String home = "";
        List<NetParser> parsers = null;
        ICacheAware<String, String> cacher = null;
        /**
         * Default user agent built from VERSION; setUserAgent replaces it entirely.
         */
        String userAgent = String.format("anynet/%s (http://vendor.example/lib/anynet)", VERSION);

        /**
         * The parser list is created here so that addNetParser can be called before any other
         * setter.
         */
        public Builder(Context context) {
            this.context = context;
            parsers = new ArrayList<NetParser>();
        }

        public Builder setPersistentCookieStore(boolean is) {
            isPersistentCookieStore = is;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setHome(String home) {
            this.home = home;
            return this;
        }

        public Builder setCacher(ICacheAware<String, String> cacher) {
            this.cacher = cacher;
            return this;
        }

        /**
         * Parsers keep insertion order, which becomes the order in which they are attached to, and
         * invoked on, each handler.
         */
        public Builder addNetParser(NetParser parser) {
            this.parsers.add(parser);
            return this;
        }

        /**
         * The port must be known at construction, and the remaining settings are applied
         * afterwards. A builder can call Build more than once, but every client it makes shares
         * the same parser list.
         */
        public NetClient Build() {
            NetClient out = new NetClient(port);
            if (isPersistentCookieStore) {
                out.cookieStore = new PersistentCookieStore(context);
                // Kept in a field as well as installed, so getCookieStore can hand it back.
                out.setCookieStore(out.cookieStore);
            }
            out.home = this.home;
            out.setUserAgent(userAgent);
            out.parsers = this.parsers;
            out.cacher = cacher;
            return out;
        }
    }

}
