/*
 * Delivers loopj response messages either straight to handleMessage or through an Android Handler
 * bound to the thread that created this object.
 */
package co.valmetro.anynet.async.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 响应消息经 handler 投递到创建它（或 reborn 时）的线程的 Looper 上
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler implements
        ResponseHandlerInterface {

    protected Handler handler;

    public AsyncHttpResponseHandler() {
        // new Handler() binds to the calling thread's Looper, so it is created only when that
        // thread has one. On any other thread handler stays null and messages are handled inline.
        if (null != Looper.myLooper()) {
            handler = new ResponderHandler(this);
        }
    }

    /**
     * 为 true 时 AsyncHttpClient 在日志中打印请求地址
     */
    public boolean isDebug() {
        return false;
    }

    @Override
    protected void sendMessage(Message msg) {
        if (getUseSynchronousMode() || null == handler) {
            handleMessage(msg);
        } else if (!Thread.currentThread().isInterrupted()) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Forwards every message it receives back to the responder's handleMessage on the Handler's
     * thread.
     */
    public static class ResponderHandler extends Handler {

        private final AsyncHttpResponseHandler responder;

        public ResponderHandler(AsyncHttpResponseHandler responder) {
            this.responder = responder;
        }

        @Override
        public void handleMessage(Message msg) {
            responder.handleMessage(msg);
        }
    }
}
