/*
 * Gives subclasses four GET request overloads. Each fills its missing tag, headers or params with
 * null and forwards to the single abstract five-argument addGetRequest, so subclasses implement
 * only that one.
 */
package com.jalsania.projectA.qq.network;

import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.async.http.ResponseHandlerInterface;

import org.apache.http.Header;

public abstract class BaseNetworkParser {

    public void addGetRequest(String url, ResponseHandlerInterface responseHandler) {
        addGetRequest(null, url, null, null, responseHandler);
    }

    public void addGetRequest(Object tag, String url, ResponseHandlerInterface responseHandler) {
        addGetRequest(tag, url, null, null, responseHandler);
    }

    public void addGetRequest(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        addGetRequest(null, url, null, params, responseHandler);
    }

    public void addGetRequest(Object tag, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        addGetRequest(tag, url, null, params, responseHandler);
    }

    /**
     * The only method a subclass must supply; through the overloads, tag, headers and params may
     * each arrive as null.
     */
    public abstract void addGetRequest(Object tag, String url, Header[] headers, RequestParams params, ResponseHandlerInterface responseHandler);
}
