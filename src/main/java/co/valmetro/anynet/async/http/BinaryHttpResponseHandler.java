/*
 * Response handler for binary bodies, limited to the given allowed content types.
 */
package co.valmetro.anynet.async.http;

public abstract class BinaryHttpResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler implements
        ResponseHandlerInterface {

    public BinaryHttpResponseHandler(String[] allowedContentTypes) {
        super(allowedContentTypes);
    }
}
