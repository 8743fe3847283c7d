/*
 * Wraps a loopj RequestHandle. Only this package can create one, and isFinished is package-private
 * so AsyncHttpClient can prune finished requests.
 */
package co.valmetro.anynet.async.http;

public class RequestHandle {

    private final com.loopj.android.http.RequestHandle handle;

    RequestHandle(com.loopj.android.http.RequestHandle handle) {
        this.handle = handle;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return handle.cancel(mayInterruptIfRunning);
    }

    boolean isFinished() {
        return handle.isFinished();
    }
}
