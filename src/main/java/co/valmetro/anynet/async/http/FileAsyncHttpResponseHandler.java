/*
 * Response handler that writes the response body into the given file.
 */
package co.valmetro.anynet.async.http;

import java.io.File;

public abstract class FileAsyncHttpResponseHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler implements
        ResponseHandlerInterface {

    public FileAsyncHttpResponseHandler(File file) {
        super(file);
    }
}
