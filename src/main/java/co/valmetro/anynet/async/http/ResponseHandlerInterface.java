package co.valmetro.anynet.async.http;

/**
 * 本包 AsyncHttpClient 接受的响应处理器类型
 */
public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
