/*
 * Bundles a request's URL, Apache HTTP headers, RequestParams, response handler, tag and
 * request-type string, so they travel together as one object.
 */
package com.jalsania.projectA.qq.data.entity;

import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.async.http.ResponseHandlerInterface;

import org.apache.http.Header;

public class PendingRequest extends Entity {

	private static final long serialVersionUID = 3838465426306939484L;
	public String url;
	public Header[] headers;
	public RequestParams params;
	public ResponseHandlerInterface responseHandler;
	public Object tag;
	public String requestType;
}
