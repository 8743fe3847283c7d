/*
 * Runs NetClient against a local HTTP server to check how responses reach a NetHandler. The server
 * answers every path with a success envelope, except /gone.json, which returns code -5, and
 * /broken.json, which returns HTTP 500. A custom parser rewrites the {res,data} envelope as an
 * array. Each handler callback appends one entry to events, and await drives the main looper until
 * the expected number has arrived. The server records raw query strings so parameter encoding and
 * resends can be compared.
 */
package co.valmetro.anynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import co.valmetro.anycache.utils.StorageUtils;
import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.cache.NetLimitedAgeDiscCacheImp;
import co.valmetro.anynet.cache.NetTotalSizeLimitedDiscCacheImp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsania.projectA.qq.data.entity.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetClientTest {

	private HttpServer server;
	private NetClient client;
	/**
	 * Synchronized because the server's handler thread adds to it while the test thread reads it.
	 */
	private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the OS pick a free port, which setHome then reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// The raw, still-encoded query is kept so the exact parameter order can be
				// asserted.
				queries.add(exchange.getRequestURI().getRawQuery());
				String body = path.equals("/gone.json") ? "{\"res\":{\"code\":-5,\"detail\":\"gone\"},\"data\":null}"
						: "{\"res\":{\"code\":0,\"detail\":\"ok\"},\"data\":{\"id\":7,\"duoduoId\":\"10001\",\"userName\":\"<b>Tom</b>\"}}";
				byte[] bytes = body.getBytes("UTF-8");
				// The envelope body is sent even with status 500, so the client must treat the
				// status, not the body, as the failure.
				exchange.sendResponseHeaders(path.equals("/broken.json") ? 500 : 200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		client = new NetClient.Builder(RuntimeEnvironment.getApplication())
				.setHome("http://127.0.0.1:" + server.getAddress().getPort()).addNetParser(new NetParser() {
					@Override
					public String onParseJson(NetHandler netHandler, String jsonString) {
						JSONObject json = JSON.parseObject(jsonString);
						// The envelope becomes a two-element array string, res then data. The
						// tests read the code and detail from res and build the User from data.
						return "[" + json.getString("res") + "," + json.getString("data") + "]";
					}

					@Override
					public boolean isSuccess(NetResult result) {
						// Codes of zero or above count as success, so code 0 reaches onSuccess and
						// -5 reaches onFailure.
						return result.getCode() >= 0;
					}
				}).Build();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Each kind of callback leaves a differently typed event: the User itself, the failing
	 * NetResult, or "cache:" followed by the cached user's duoduoId.
	 */
	private NetHandler<User> handler() {
		return new NetHandler<User>() {
			@Override
			public void onSuccess(NetResult result, User user, Object tag) {
				events.add(user);
			}

			@Override
			public void onFailure(NetResult result, Object tag) {
				events.add(result);
			}

			@Override
			public void onCacheHited(User user, Object tag) {
				events.add("cache:" + user.duoduoId);
			}
		};
	}

	/**
	 * Runs up to 500 rounds of looper idling plus a 10 ms sleep, about 5 s in all, so callbacks
	 * posted from network threads get delivered. The exact count is asserted afterwards, so an
	 * extra event fails the test too.
	 */
	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 500 && events.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(count, events.size());
	}

	@Test
	public void envelopeIsParsedIntoEntity() throws Exception {
		client.get(this, "user.json", handler());
		await(1);
		User user = (User) events.get(0);
		assertEquals(7, user.id);
		// On the wire the name is "<b>Tom</b>", and the test expects getUserNameFromHtml to return
		// it without the tags.
		assertEquals("Tom", user.getUserNameFromHtml());
	}

	@Test
	public void failureCodeReachesOnFailure() throws Exception {
		client.get(this, "gone.json", handler());
		await(1);
		NetResult result = (NetResult) events.get(0);
		assertEquals(-5, result.getCode());
		assertEquals("gone", result.getDetail());
	}

	@Test
	public void httpErrorIsTransportFailure() throws Exception {
		client.get(this, "broken.json", handler());
		await(1);
		NetResult result = (NetResult) events.get(0);
		// An HTTP error never reaches the parser: the client reports code -200 with a detail that
		// starts with the status in brackets.
		assertEquals(-200, result.getCode());
		assertTrue(result.getDetail().startsWith("[500]"));
	}

	@Test
	public void discCacheHitComesBeforeRequestAndIsRefreshed() throws Exception {
		// The disc cache has a 1 MB limit under the app's individual cache directory, and the age
		// wrapper is given 3600.
		NetLimitedAgeDiscCacheImp disc = new NetLimitedAgeDiscCacheImp(new NetTotalSizeLimitedDiscCacheImp(
				StorageUtils.getIndividualCacheDirectory(RuntimeEnvironment.getApplication()), 1024 * 1024), 3600);
		disc.put("me", "{\"duoduoId\":\"old\"}");
		NetHandler<User> handler = handler();
		// setCacher delivers the cached entry immediately, so events[0] is already "cache:old"
		// before any request is sent.
		handler.setCacher(new NetCacher(disc), "me");
		assertEquals("cache:old", events.get(0));
		client.get(this, "user.json", handler);
		// Two events are expected, the cache hit and the success. The disc entry "me" then holds
		// the fresh user, which shows the response was written back under the cacher's key.
		await(2);
		assertEquals("10001", JSON.parseObject(disc.get("me"), User.class).duoduoId);
	}

	@Test
	public void resendRepeatsRequestWithParamsInOrder() throws Exception {
		// Both values under key "v" must be sent in insertion order after topicId, giving the raw
		// query "topicId=3&v=b&v=a".
		RequestParams params = new RequestParams("topicId", 3);
		params.add("v", "b");
		params.add("v", "a");
		NetHandler<User> handler = handler();
		client.get(this, "user.json", params, handler);
		await(1);
		// resend repeats the handler's last request, so the second recorded query must equal the
		// first exactly.
		handler.resend(client);
		await(2);
		assertEquals("topicId=3&v=b&v=a", queries.get(0));
		assertEquals(queries.get(0), queries.get(1));
	}
}
