/*
 * Wraps one shared, statically built NetClient and offers one static method per server operation.
 * Each method fills RequestParams, optionally attaches a cache and key to the caller's NetHandler,
 * and sends a GET or POST. The relative path resolves against the configured home, and the typed
 * result comes back through the handler. The static block runs on first use of the class and reads
 * the application context from Core, so Core must already hold it. It builds the user agent, the
 * client with two response parsers, and the memory, disc and combined caches. Every request method
 * shares these caches and client, and clear() empties them together.
 */
package com.jalsania.projectA.qq.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import co.valmetro.anycache.ICacheAware;
import co.valmetro.anycache.disc.IDiscCacheAware;
import co.valmetro.anycache.memory.IMemoryCacheAware;
import co.valmetro.anynet.Callback;
import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetCacher;
import co.valmetro.anynet.NetClient;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetParser;
import co.valmetro.anynet.NetResult;
import co.valmetro.anynet.async.http.BinaryHttpResponseHandler;
import co.valmetro.anynet.async.http.FileAsyncHttpResponseHandler;
import co.valmetro.anynet.async.http.PersistentCookieStore;
import co.valmetro.anynet.async.http.RequestParams;
import co.valmetro.anynet.async.http.ResponseHandlerInterface;
import co.valmetro.anynet.cache.NetCacheImp;
import co.valmetro.anynet.cache.NetLRULimitedMemoryCacheImp;
import co.valmetro.anynet.cache.NetLimitedAgeDiscCacheImp;
import co.valmetro.anynet.cache.NetLimitedAgeMemoryCacheImp;
import co.valmetro.anynet.cache.NetTotalSizeLimitedDiscCacheImp;

import com.baidu.mobstat.StatService;
import com.jalsania.projectA.qq.core.BaseFragment;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.Ads;
import com.jalsania.projectA.qq.data.entity.AtFriends;
import com.jalsania.projectA.qq.data.entity.AtSearchResult;
import com.jalsania.projectA.qq.data.entity.CategoryDetail;
import com.jalsania.projectA.qq.data.entity.CommentData;
import com.jalsania.projectA.qq.data.entity.CoverFlowerList;
import com.jalsania.projectA.qq.data.entity.CuteStars;
import com.jalsania.projectA.qq.data.entity.CuteUser;
import com.jalsania.projectA.qq.data.entity.Entity;
import com.jalsania.projectA.qq.data.entity.Floors;
import com.jalsania.projectA.qq.data.entity.GroupCategorys;
import com.jalsania.projectA.qq.data.entity.GroupClassifyList;
import com.jalsania.projectA.qq.data.entity.GroupDetail;
import com.jalsania.projectA.qq.data.entity.GroupDetails;
import com.jalsania.projectA.qq.data.entity.GroupMessageRemindResult;
import com.jalsania.projectA.qq.data.entity.GroupMessages;
import com.jalsania.projectA.qq.data.entity.Gwactivities;
import com.jalsania.projectA.qq.data.entity.HeartBeatInfo;
import com.jalsania.projectA.qq.data.entity.KSong;
import com.jalsania.projectA.qq.data.entity.LocaleVersionInfo;
import com.jalsania.projectA.qq.data.entity.NotificationMessage;
import com.jalsania.projectA.qq.data.entity.Novel;
import com.jalsania.projectA.qq.data.entity.OnlineGainCoin;
import com.jalsania.projectA.qq.data.entity.OporationImage;
import com.jalsania.projectA.qq.data.entity.SignIn;
import com.jalsania.projectA.qq.data.entity.Tasks;
import com.jalsania.projectA.qq.data.entity.Topic;
import com.jalsania.projectA.qq.data.entity.TopicAlbum;
import com.jalsania.projectA.qq.data.entity.Topics;
import com.jalsania.projectA.qq.data.entity.UCUserCollects;
import com.jalsania.projectA.qq.data.entity.UCUserFriends;
import com.jalsania.projectA.qq.data.entity.UCUserReplys;
import com.jalsania.projectA.qq.data.entity.UCUserTopic;
import com.jalsania.projectA.qq.data.entity.UploadImage;
import com.jalsania.projectA.qq.data.entity.UserDetail;
import com.jalsania.projectA.qq.data.entity.VersionInfo;
import com.jalsania.projectA.qq.groups.GroupListFragment;
import com.jalsania.projectA.qq.network.cache.NetCacheConfig;
import com.jalsania.projectA.qq.network.cache.TopicPageCacheUtils;
import com.jalsania.projectA.qq.submit.SubmitVoteEntity;
import com.jalsania.projectA.qq.utils.MD5Utils;
import com.jalsania.projectA.qq.utils.bitmap.BitmapConvertor;
import com.jalsania.projectA.qq.utils.bitmap.BitmapLoader;
import com.jalsania.projectA.qq.utils.dialog.UniversalDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NetService implements URL {

    /**
     * Seven placeholders filled in this order: OS release, numeric version code (the only %d),
     * version name, channel code, manufacturer, phone model, device id; every %s value passes
     * through clearData first.
     */
    private static final String USER_AGENT_FORMAT = "QuanQuan_Android_%s_%d_%s_%s_%s_%s_%s";

    /**
     * Server result codes read from NetResult.getCode(); the first parser counts any code >= 0 as
     * success, so NET_SUCCESS_NEED_LOGIN still succeeds but triggers a user reload, while
     * NET_AUTH_ERROR fails and triggers the same reload.
     */
    protected static final int NET_OPERATION_SUCCESS = 0;
    protected static final int NET_SUCCESS_NEED_LOGIN = 1;
    protected static final int NET_AUTH_ERROR = -7;
    /**
     * Public and negative, so callers can match it and it always takes the failure path under the
     * code >= 0 success rule.
     */
    public static final int NET_ERROR_NEED_JOIN_GROUP = -8;

    private static final String HOME_DEV = "http://app.portal.example";

    private static final String HOME_DEBUG = "http://10.18.6.145/app";

    private static final String HOME_ONLINE = "http://app.portal.example";

    /**
     * Read only once, when the static block passes it to the NetClient builder, so reassigning it
     * later would not move an already built client.
     */
    private static String home = HOME_ONLINE;

    private static int port = 80;

    /**
     * Single client for every request in this class; also exposed through getNetClient and
     * getCookieStore.
     */
    private static NetClient netClient;

    /**
     * Memory layer: an LRU cache given 1024 * 1024 (1,048,576) as its limit, wrapped in an age
     * limit of 6000; memoryCacher lets a NetHandler read and write it through setCacher.
     */
    private static IMemoryCacheAware<String, String> memoryCacheAware;
    private static NetCacher memoryCacher;

    /**
     * Disc layer: a total-size-limited cache in NetCacheConfig.CACHE_DIR given 10 * 1024 * 1024
     * (10,485,760) as its limit, wrapped in an age limit of 60 * 60 * 24 * 365 (31,536,000).
     */
    private static IDiscCacheAware<String, String> discCacheAware;
    private static NetCacher discCacher;

    /**
     * Combines the same memory and disc instances above, so an entry written through cacher shares
     * storage with the two single-layer cachers.
     */
    private static ICacheAware<String, String> cacheAware;
    private static NetCacher cacher;

    /**
     * Computed once in the static block and reused by the client and by getUserAgent.
     */
    private static String userAgent = null;

    static {
        // Must run before the builder chain below, because setUserAgent reads this field.
        userAgent = generateUserAgent();
        // The builder enables the persistent cookie store, so session cookies set by login are
        // kept in getCookieStore() for later calls.
        netClient = new NetClient.Builder(Core.getInstance().getApplicationContext()).setHome(home)
                .setPersistentCookieStore(true).setPort(port).setUserAgent(userAgent)
                .addNetParser(new NetParser() {

                    // Claims only NetHandler responses, so the plain binary and file handlers used
                    // by loadCaptcha and download skip this JSON rewrite.
                    public boolean tryToParse(ResponseHandlerInterface paramResponseHandler) {
                        return paramResponseHandler instanceof NetHandler;
                    }

                    @Override
                    public String onParseJson(NetHandler netHandler, String jsonString) {
                        // Rewrites the server envelope {"res":{...},"data":{...}} into a
                        // two-element JSON array string that the NetHandler side consumes.
                        StringBuilder buffer = new StringBuilder();
                        try {
                            JSONObject json = new JSONObject(jsonString);
                            if (json != null) {
                                JSONObject jsonRes = json.getJSONObject("res");
                                Object obj = json.get("data");
                                JSONObject jsonData = null;
                                // A JSON null in "data" prints as "null", so this keeps jsonData
                                // null instead of calling getJSONObject on it, which would throw.
                                if (obj != null && !"null".equals(obj.toString())) {
                                    jsonData = json.getJSONObject("data");
                                }
                                // Example: {"res":{"code":0},"data":{"id":5}} becomes
                                // [{"code":0},{"id":5}], and {"res":{"code":1},"data":null}
                                // becomes [{"code":1}, null].
                                buffer.append("[");
                                if (jsonData != null) {
                                    buffer.append(jsonRes.toString());
                                    buffer.append(",");
                                    buffer.append(jsonData.toString());
                                } else {
                                    buffer.append(jsonRes.toString());
                                    buffer.append(", null");
                                }
                                buffer.append("]");
                            }
                        } catch (JSONException e1) {
                            // All get calls happen before any append, so a missing "res" or
                            // "data", or a "data" that is not an object, leaves the buffer empty
                            // and an empty string is returned.
                            Log.e("netService", "onParseJson error", e1);
                        }
                        return buffer.toString();
                    }

                    @Override
                    public boolean isSuccess(NetResult netResult) {
                        // Example: code 1 goes to onSuccess, code -7 goes to onFailure.
                        return netResult.getCode() >= 0;
                    }

                }).addNetParser(new NetParser() {

                    @Override
                    public void onSuccess(NetHandler netHandler, NetResult netResult, Object bean, Header[] headers, String responseString) {
                        // Runs the default success handling first; the user info reload is then
                        // requested on top of it.
                        super.onSuccess(netHandler, netResult, bean, headers, responseString);
                        // Code 1 counts as success under isSuccess, so this reload must sit in
                        // onSuccess, not in onFailure.
                        if (NET_SUCCESS_NEED_LOGIN == netResult.getCode()) {
                            // 重新加载用户信息
                            Core.getInstance().notifyUserInfoChanged(null);
                        }
                    }

                    @Override
                    public void onFailure(NetHandler netHandler, NetResult netResult, Header[] headers, String responseString) {
                        // Auth error -7 fails under isSuccess and lands here, where it asks Core
                        // to reload user info with a null argument.
                        if (netResult.getCode() == NET_AUTH_ERROR) {
                            Core.getInstance().notifyUserInfoChanged(null);
                        }
                    }

                }).Build();

        // The LRU wrapper enforces the size limit and the outer wrapper enforces the age limit;
        // both apply to every entry written through memoryCacher.
        memoryCacheAware = new NetLimitedAgeMemoryCacheImp(new NetLRULimitedMemoryCacheImp(1024 * 1024), 6000);
        memoryCacher = new NetCacher(memoryCacheAware);

        // The same two-layer pattern as the memory cache: size limit inside, age limit outside.
        discCacheAware = new NetLimitedAgeDiscCacheImp(new NetTotalSizeLimitedDiscCacheImp(NetCacheConfig.CACHE_DIR, 1024 * 1024 * 10), 60 * 60 * 24 * 365);
        discCacher = new NetCacher(discCacheAware);

        // Layers the memory and disc caches built just above; it must follow them, since it takes
        // those instances.
        cacheAware = new NetCacheImp(memoryCacheAware, discCacheAware);
        cacher = new NetCacher(cacheAware);
    }

    /**
     * Empties both layers, the combined view and the topic-page key registry, so getTopicPage no
     * longer tracks page keys that now point to nothing.
     */
    public static void clear() {
        memoryCacheAware.clear();
        discCacheAware.clear();
        cacheAware.clear();
        TopicPageCacheUtils.clearCacheKeys();
    }

    /**
     * Returns the combined memory-and-disc view, not the NetCacher wrapper.
     */
    public static ICacheAware<String, String> getCacher() {
        return cacheAware;
    }

    public static ICacheAware<String, String> getDiscCacher() {
        return discCacheAware;
    }

    public static ICacheAware<String, String> getMemoryCacher() {
        return memoryCacheAware;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static NetClient getNetClient() {
        return netClient;
    }

    /**
     * Gathers app and device facts into one underscore-separated string; each lookup that fails
     * leaves its value at -1 or null.
     */
    private static String generateUserAgent() {
        Context context = Core.getInstance().getApplicationContext();
        int versionCode = -1;
        String versionName = null;
        String channelCode = null;
        // Read outside the try block, so a package lookup failure does not lose the device id.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // The three package lookups run in order inside one try block; if one throws, the
            // values after it keep their defaults: versionCode -1, the strings null.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo appinfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data, metaData is null and this line throws; the catch
            // below logs it and channelCode stays null.
            channelCode = appinfo.metaData.getString("BaiduMobAd_CHANNEL");
        }catch (Exception e) {
            Log.e("netService","generateUserAgent error",e);
        }
        String phoneModel =  android.os.Build.MODEL;
        String manufacturer =  android.os.Build.MANUFACTURER;
        String osRelease = android.os.Build.VERSION.RELEASE;
        
        // Normalises each string field so none is empty and none contains the underscore used as
        // the format's separator.
        versionName = clearData(versionName);
        channelCode = clearData(channelCode);
        deviceId  = clearData(deviceId );
        phoneModel  = clearData(phoneModel );
        manufacturer  = clearData(manufacturer );
        osRelease  = clearData(osRelease );

        // Example: release "4.4", code 12, name "2.1_beta", no channel, maker "X", model "Y_1", id
        // "abc" gives QuanQuan_Android_4.4_12_2.1-beta_NULL_X_Y-1_abc.
        String userAgent = String.format(USER_AGENT_FORMAT, osRelease, versionCode, versionName, channelCode, manufacturer,
                phoneModel, deviceId);
        return userAgent;
    }

    /**
     * Null or empty becomes the literal NULL; otherwise each underscore becomes a hyphen, so "a_b"
     * yields "a-b".
     */
    private static String clearData(String string) {
        return TextUtils.isEmpty(string) ? "NULL" : string.replaceAll("_", "-");
    }

    /**
     * Adds a callback that prints the raw response text to stdout, or NULL when there is none,
     * before the default dispatch runs.
     */
    public static void print(NetHandler<? extends NetBean> netHandler) {
        netHandler.addCallback(new Callback() {

            @Override
            public void onDispatchResult(NetHandler netHandler, NetResult netResult, Object bean, Header[] headers, String responseString) {
                System.out.println("===================RESPONSE======================");
                System.out.println(responseString == null ? "NULL" : responseString);
                System.out.println("=================HAPPY ENDING===================");
                super.onDispatchResult(netHandler, netResult, bean, headers, responseString);
            }
        });
    }

    /**
     * Shares recomment.json with several other calls; the businessName value alone picks which
     * list the server returns.
     */
    public static void getAds(BaseFragment fragment, NetHandler<Ads> netHandler) {
        RequestParams params = new RequestParams("businessName", "qq_app_roll_ad");
        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    @Deprecated
    public static void getMessages(BaseFragment fragment, NetHandler<GroupMessages> netHandler) {
        // A null fragment sends the request untagged through the overload that takes no tag.
        if (fragment != null) {
            netClient.get(fragment, "queryMsgs.json", netHandler);
        } else {
            netClient.get("queryMsgs.json", netHandler);
        }
    }

    /**
     * Wraps the single type in a list so both overloads build their parameters in one place.
     */
    public static void getNewerMessages(BaseFragment fragment, int limit, String panelTypeParam,
            NetHandler<GroupMessages> netHandler) {
        List<String> panelTypeParamList = new ArrayList<String>();
        panelTypeParamList.add(panelTypeParam);
        getNewerMessages(fragment, limit, panelTypeParamList, netHandler);
    }

    public static void getNewerMessages(BaseFragment fragment, int limit, List<String> panelTypeParamList,
            NetHandler<GroupMessages> netHandler) {
        RequestParams params = new RequestParams();
        // -1 means no limit is sent
        if (limit != -1) {
            // Only -1 is left out; 0 or any other negative value is sent as is.
            params.put("limit", String.valueOf(limit));
        }
        if (panelTypeParamList != null) {
            if (panelTypeParamList.size() != 0) {
                for (String paneltypeParam : panelTypeParamList) {
                    if (!TextUtils.isEmpty(paneltypeParam)) {
                        // add rather than put, so typeStrArr repeats once per type; null or empty
                        // entries are dropped, and a null or empty list sends no types at all.
                        params.add("typeStrArr", paneltypeParam);
                    }
                }
            }
        }
        // Without a fragment the request carries no tag, so cancel(fragment) cannot stop it.
        if (fragment == null) {
            netClient.get("queryMsgs.json", params, netHandler);
        } else {
            netClient.get(fragment, "queryMsgs.json", params, netHandler);
        }
    }

    /**
     * The caller builds the whole parameter set; the fragment goes straight through with no null
     * fallback.
     */
    public static void heartBeat(BaseFragment fragment, RequestParams params, NetHandler<HeartBeatInfo> netHandler) {
        netClient.get(fragment, "listen/queryData.json", params, netHandler);
    }

    /**
     * Every argument is sent as a string; isBefore becomes "true" or "false" and picks the
     * direction of paging from timestamp.
     */
    public static void getUserFriend(BaseFragment fragment, int userId, int relationship, int limit, long timestamp, boolean isBefore,
            NetHandler<UCUserFriends> netHandler) {
        RequestParams params = new RequestParams();
        params.put("sourceUid", String.valueOf(userId));
        params.put("type", String.valueOf(relationship));
        params.put("limit", String.valueOf(limit));
        params.put("timestamp", String.valueOf(timestamp));
        params.put("isBefore", String.valueOf(isBefore));
        if (fragment == null) {
            netClient.get("queryUserRelationship.json", params, netHandler);
        } else {
            netClient.get(fragment, "queryUserRelationship.json", params, netHandler);
        }
    }

    /**
     * Sent as a GET with only the target user id; the result carries no payload beyond the Entity
     * envelope.
     */
    public static void followingUser(BaseFragment fragment, int userId, NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        if (fragment == null) {
            netClient.get("followingUser.json", params, netHandler);
        } else {
            netClient.get(fragment, "followingUser.json", params, netHandler);
        }
    }

    /**
     * Mirror of followingUser against the removal endpoint, with the same null-fragment fallback.
     */
    public static void removeFollowing(BaseFragment fragment, int userId, NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        if (fragment == null) {
            netClient.get("removeFollowing.json", params, netHandler);
        } else {
            netClient.get(fragment, "removeFollowing.json", params, netHandler);
        }
    }

    @Deprecated
    public static void queryNotice(BaseFragment fragment, boolean receiveRecommend,
            NetHandler<GroupMessageRemindResult> netHandler) {
        RequestParams params = new RequestParams();
        // The serial number is read from Core's individual center each time this method is called.
        params.put("serialNum", Core.getInstance().individualCenter.getSerialNumber());
        if (receiveRecommend) {
            // Sent only when receiveRecommend is true; otherwise no noticeTypes key is sent.
            params.add("noticeTypes", String.valueOf(1001));
        }
        if (fragment != null) {
            netClient.get(fragment, "queryNotice.json", params, netHandler);
        } else {
            netClient.get("queryNotice.json", params, netHandler);
        }
    }

    public static void removeCombinedSysMsg(BaseFragment fragment, int msgId, NetHandler<Entity> netHandler) {
        // Single-id form sent as a GET; the array overload below sends the same key as a POST.
        RequestParams params = new RequestParams("msgId", msgId);
        if (fragment != null) {
            netClient.get(fragment, "removeCombinedSysMsg.json", params, netHandler);
        } else {
            netClient.get("removeCombinedSysMsg.json", params, netHandler);
        }
    }

    /**
     * Sends one msgId entry per array element, for example {3, 7} gives msgId=3 and msgId=7; there
     * is no fragment, so the request is untagged.
     */
    public static void removeCombinedSysMsg(int[] list, NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        for (int i = 0, max = list.length; i < max; i++) {
            params.add("msgId", String.valueOf(list[i]));
        }
        netClient.post("removeCombinedSysMsg.json", params, netHandler);
    }

    /**
     * No parameters; the session cookie from the shared client identifies the user.
     */
    public static void clearRemindMsgCount(BaseFragment fragment, NetHandler<Entity> netHandler) {
        if (fragment != null) {
            netClient.get(fragment, "clearRemindMsgCount.json", netHandler);
        } else {
            netClient.get("clearRemindMsgCount.json", netHandler);
        }
    }

    public static void getGroupClassify(BaseFragment fragment, NetHandler<GroupCategorys> netHandler) {
        // A fixed memory-cache key; this list lives only in memory, under the age and size limits
        // of that layer.
        netHandler.setCacher(memoryCacher, "all_group_classify_cache");
        netClient.get(fragment, "queryAllTtq2.json", netHandler);
    }

    public static void getClassifyGroupList(BaseFragment fragment, int classifyId, NetHandler<GroupClassifyList> netHandler) {
        // The key comes from GroupListFragment.getCacheKey, so that fragment can find the same
        // entry by classify id.
        netHandler.setCacher(memoryCacher, GroupListFragment.getCacheKey(classifyId));
        RequestParams params = new RequestParams("ttqType", classifyId);
        netClient.get(fragment, "queryTtqCategoryByTtqType.json", params, netHandler);
    }

    public static void login(BaseFragment fragment, String username, String password, NetHandler<UserDetail> netHandler) {
        // The password is sent only as its MD5 hash, under md5Password, next to the plain account
        // name.
        RequestParams params = new RequestParams("account", username, "md5Password", MD5Utils.MD5Encode(password));
        // login, register and getMyInfo all write the same disc key, so the latest user detail
        // from any of them replaces the stored one.
        netHandler.setCacher(discCacher, "USER_CHACHE_KEY");
        netClient.post(fragment, "login.json", params, netHandler);
    }

    public static void logout(NetHandler<Entity> netHandler) {
        // Untagged GET with no parameters; the server ends the session kept in the cookie store.
        netClient.get("loginOut.json", netHandler);
    }

    public static void register(BaseFragment fragment, String password, String verifyCode, NetHandler<UserDetail> netHandler) {
        // The plain password is replaced by its hash here, so both the password field and regStr
        // below are built from the hash.
        password = MD5Utils.MD5Encode(password);
        // regStr is the MD5 of the hashed password followed by a fixed suffix string, computed on
        // the client and sent next to it.
        String regStr = MD5Utils.MD5Encode(password + "REGISTER_SALT_PLACEHOLDER");
        RequestParams params = new RequestParams("password", password, "regStr", regStr, "imageCode", verifyCode);
        netHandler.setCacher(discCacher, "USER_CHACHE_KEY");
        netClient.post(fragment, "register.jsonp", params, netHandler);
    }

    public static void getMyGroups(BaseFragment fragment, NetHandler<GroupDetails> netHandler) {
        // Caching is attached only for a logged-in user, with that user's duoduoId in the key, so
        // each account's group list is stored apart; with no user, the request goes out uncached.
        if (Core.getInstance().getUser_2() != null) {
            netHandler.setCacher(cacher, "MY_GROUP_CACHE" + Core.getInstance().getUser_2().duoduoId);
        }
        netClient.get(fragment, "queryOnesJoinTtq.json", netHandler);
    }

    /**
     * Takes an Object tag rather than a fragment; topicId is sent only when it is not null.
     */
    public static void getOnesTopicAlbum(Object tag, int userId, int offset, int limit, Integer topicId,
            NetHandler<TopicAlbum> netHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        if (topicId != null) {
            params.put("topicId", String.valueOf(topicId));
        }
        netClient.get(tag, "topicphoto/list.json", params, netHandler);
    }

    public static void checkVersion(BaseFragment fragment, LocaleVersionInfo localeVersionInfo, boolean userClick,
            NetHandler<VersionInfo> netHandler) {
        // Copies every LocaleVersionInfo field into the request; the booleans and ints are sent as
        // their string forms.
        RequestParams params = new RequestParams();
        params.put("userClick", String.valueOf(userClick));
        params.put("version", String.valueOf(localeVersionInfo.versionCode));
        params.put("versionName", localeVersionInfo.versionName);
        params.put("channelCode", localeVersionInfo.channelCode);
        params.put("sdkVersion", String.valueOf(localeVersionInfo.sdkVersion));
        params.put("osRelease", localeVersionInfo.osRelease);
        params.put("manufacturer", localeVersionInfo.manufacturer);
        params.put("phoneModel", localeVersionInfo.phoneModel);
        if (fragment != null) {
            netClient.get(fragment, "queryVerision.json", params, netHandler);
        } else {
            netClient.get("queryVerision.json", params, netHandler);
        }
    }

    public static void getRecommend(BaseFragment fragment, String businessName,
            NetHandler<NotificationMessage> netHandler) {
        RequestParams params = new RequestParams();
        // Appending "" turns a null businessName into the literal string "null" instead of leaving
        // the key out.
        params.add("businessName", businessName + "");
        if (fragment != null) {
            netClient.get(fragment, "recomment.json", params, netHandler);
        } else {
            netClient.get("recomment.json", params, netHandler);
        }
    }

    public static void modifyUserInfo(BaseFragment fragment, UserDetail user, NetHandler<Entity> netHandler) {
        // Sends only the changes that apply: name and signature when non-empty, gender when 0 or
        // 1.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(user.newUserName)) {
            params.put("userName", user.newUserName);
        }
        if (user.gender != -1 && (user.gender == 0 || user.gender == 1)) {
            params.put("gender", String.valueOf(user.gender));
        }
        if (!TextUtils.isEmpty(user.signature)) {
            params.put("signature", user.signature);
        }

        // Birthday and the three location ids are always sent, whatever their values.
        params.put("birthday", user.birthday);
        params.put("province", String.valueOf(user.provinceId));
        params.put("city", String.valueOf(user.cityId));
        params.put("district", String.valueOf(user.districtId));

        if (fragment != null) {
            // An absolute URL on the account host, unlike the relative paths used elsewhere; it is
            // sent as a POST.
            netClient.post(fragment, "http://my.account.example/ModifyGenericUserInfo.action", params, netHandler);
        } else {
            netClient.post("http://my.account.example/ModifyGenericUserInfo.action", params, netHandler);
        }
    }

    /**
     * A GET on the account host that carries the target user id and the new remark name.
     */
    public static void modifyRemarkName(BaseFragment fragment, int destUId, String remarkName,
            NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        params.put("destUId", String.valueOf(destUId));
        params.put("remarkName", remarkName);
        netClient.get(fragment, "http://my.account.example/ModifyRemarkName.action", params, netHandler);
    }

    /**
     * A GET with only the new signature; the shared client's cookies identify the user.
     */
    public static void updateSignature(BaseFragment fragment, String signature, NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        netClient.get(fragment, "http://my.account.example/UpdateSignature.action", params, netHandler);
    }

    /**
     * Converts the bitmap to bytes and uploads them as the "upload" file part under the name
     * headIcon.png.
     */
    public static void uploadUploadHeadIcon(BaseFragment fragment, Bitmap bitmap, NetHandler<UploadImage> netHandler) {
        RequestParams params = new RequestParams();
        params.put("upload", new ByteArrayInputStream(BitmapConvertor.Bitmap2Bytes(bitmap)), "headIcon.png");
        netClient.post(fragment, "http://my.account.example/UploadHeadIcon.action", params, netHandler);
    }

    public static void uploadUploadHeadIcon(BaseFragment fragment, String path, NetHandler<UploadImage> netHandler) {
        // The bitmap is loaded here, so the path must point to a readable image.
        final Bitmap bitmap = BitmapLoader.loadBitmap(path);
        // Registered before the request is sent, so it is already in place when a failure arrives;
        // on failure the bitmap is recycled after the default handling.
        netHandler.addCallback(new Callback() {
            @Override
            public void onFailure(NetHandler netHandler, NetResult netResult, org.apache.http.Header[] headers,
                    String responseString) {
                super.onFailure(netHandler, netResult, headers, responseString);
                bitmap.recycle();
            }
        });
        uploadUploadHeadIcon(fragment, bitmap, netHandler);
    }

    /**
     * A POST with only the feedback text under content.
     */
    public static void submitFeedback(BaseFragment fragment, String feedback, NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        params.put("content", feedback);
        netClient.post(fragment, "submitUserFeedBack.json", params, netHandler);
    }

    public static int getPort() {
        return port;
    }

    /**
     * Returns the persistent store turned on in the builder; it holds the cookies that carry the
     * session.
     */
    public static PersistentCookieStore getCookieStore() {
        return netClient.getCookieStore();
    }

    public static void getOporeationImage(BaseFragment fragment, NetHandler<OporationImage> netHandler) {
        // Disc-cached under its own fixed key, so this image list outlives the memory layer,
        // subject to the disc limits.
        netHandler.setCacher(discCacher, "recomment.jsonOPOREATION_IMAGE");
        RequestParams params = new RequestParams("businessName", "qq_app_recommend_img");
        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    public static void getUserInfo(BaseFragment fragment, int userId, NetHandler<UserDetail> netHandler) {
        // Takes the explicit user id; getMyInfo, by contrast, sends no id and caches the result.
        RequestParams params = new RequestParams("userId", userId);
        if (fragment != null) {
            netClient.get(fragment, "queryUser.json", params, netHandler);
        } else {
            netClient.get("queryUser.json", params, netHandler);
        }
    }

    /**
     * Same parameters as getUserInfo, but against the experience endpoint.
     */
    public static void getUserScore(BaseFragment fragment, int userId, NetHandler<UserDetail> netHandler) {
        RequestParams params = new RequestParams("userId", userId);
        if (fragment != null) {
            netClient.get(fragment, "queryUserExp.json", params, netHandler);
        } else {
            netClient.get("queryUserExp.json", params, netHandler);
        }
    }

    public static void getMyInfo(NetHandler<UserDetail> netHandler) {
        // No user id is sent; the session cookie selects the user, and the result overwrites the
        // stored user detail.
        netHandler.setCacher(discCacher, "USER_CHACHE_KEY");
        netClient.get("queryUser.json", netHandler);
    }

    /**
     * The endpoint path comes from the caller, so one method serves several topic-list endpoints
     * with the same paging parameters.
     */
    public static void getUserTopics(BaseFragment fragment, String url, int userId, int offset, int limit,
            NetHandler<UCUserTopic> netHandler) {
        RequestParams params = new RequestParams("userId", userId, "offset", offset, "limit", limit);
        netClient.get(fragment, url, params, netHandler);
    }

    public static void getUserReplys(BaseFragment fragment, int userId, int offset, int limit,
            NetHandler<UCUserReplys> netHandler) {
        RequestParams params = new RequestParams("userId", userId, "offset", offset, "limit", limit);
        netClient.get(fragment, "queryUserComments.json", params, netHandler);
    }

    public static void getUserCollects(BaseFragment fragment, int offset, boolean remindWhenUpdate,
            NetHandler<UCUserCollects> netHandler) {
        // remindWhenUpdate goes through RequestParams as a boolean next to offset; no limit is
        // sent.
        RequestParams params = new RequestParams("offset", offset, "remindWhenUpdate", remindWhenUpdate);
        netClient.get(fragment, "queryUserCollectTopics.json", params, netHandler);
    }

    public static void getLatestTopics(BaseFragment fragment, int offset, int limit, NetHandler<Topics> netHandler) {
        RequestParams params = new RequestParams("offset", offset, "limit", limit);
        // One cache entry per page, for example offset 0 and limit 20 give
        // queryNewTopics.json_0_20 in the combined cache.
        netHandler.setCacher(cacher, "queryNewTopics.json" + "_" + offset + "_" + limit);
        netClient.get(fragment, "queryNewTopics.json", params, netHandler);
    }

    public static void getRecommendTopics(BaseFragment fragment, int page, int limit, NetHandler<Topics> netHandler) {
        // fillTopicInfo is always true, and the page is chosen by pageNumber rather than offset.
        RequestParams params = new RequestParams("pageNumber", page, "limit", limit, "businessName",
                "qq_app_good_recomment", "fillTopicInfo", true);
        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    /**
     * 发表评论
     */
    public static void addCommentForFloor(BaseFragment fragment, int topicId, int quotedCommentId,
            int quotedCommentUId, String verifyCode, String content, NetHandler<Entity> netHandler) {

        // The statistics event is logged before the request is sent, so it is counted even if the
        // comment later fails.
        StatService.onEvent(Core.getInstance(), "submitComment", "发表评论");

        RequestParams params = new RequestParams("useSignature", 1, "content", content);
        params.put("topicId", String.valueOf(topicId));
        params.put("quotedCommentId", String.valueOf(quotedCommentId));
        // quotedCommentId is always sent, but the quoted author id only when it is positive.
        if (quotedCommentUId > 0) {
            params.put("quotedCommentUId", String.valueOf(quotedCommentUId));
        }
        // The captcha text is attached only when the caller supplies one.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("imageCode", verifyCode);
        }
        netClient.post(fragment, "submitComment.json", params, netHandler);
    }

    public static void uploadImage(BaseFragment fragment, Bitmap bitmap, NetHandler<UploadImage> netHandler) {
        RequestParams params = new RequestParams();
        // The bitmap is turned into bytes and uploaded as the "file" part named upload.jpg.
        ByteArrayInputStream file = new ByteArrayInputStream(BitmapConvertor.Bitmap2Bytes(bitmap));
        params.put("file", file, "upload.jpg");
        // Sent as the string "true".
        params.put("comprocess", String.valueOf(true));
        if (fragment != null) {
            netClient.post(fragment, "upload.json", params, netHandler);
        } else {
            netClient.post("upload.json", params, netHandler);
        }
    }

    public static void uploadImage(BaseFragment fragment, String path, NetHandler<UploadImage> netHandler) {
        // The same pattern as the head-icon overload: load, register a recycle-on-failure
        // callback, then delegate to the bitmap overload.
        final Bitmap bitmap = BitmapLoader.loadBitmap(path);
        netHandler.addCallback(new Callback() {
            @Override
            public void onFailure(NetHandler netHandler, NetResult netResult, org.apache.http.Header[] headers,
                    String responseString) {
                super.onFailure(netHandler, netResult, headers, responseString);
                bitmap.recycle();
            }
        });
        uploadImage(fragment, bitmap, netHandler);
    }

    public static void getTtqCategory(BaseFragment fragment, int ttqId, NetHandler<GroupDetail> netHandler) {
        RequestParams params = new RequestParams("ttqId", ttqId);
        netClient.get(fragment, "queryTtqCategory.json", params, netHandler);
    }

    /**
     * 发表帖子
     */
    public static void submit(BaseFragment fragment, int blockId, String title, String content, int useSignature,
            NetHandler<Topic> netHandler) {
        // content is sent under contentView, the key that submitVote and the photo-post calls also
        // use.
        RequestParams params = new RequestParams("blockId", blockId, "title", title, "contentView", content,
                "useSignature", useSignature);
        netClient.post(fragment, "submitTopic.json", params, netHandler);
    }

    public static void submitVote(BaseFragment fragment, int blockId, String title, String content, int useSignature,
            SubmitVoteEntity entity, NetHandler<Topic> netHandler) {
        RequestParams params = new RequestParams("blockId", blockId, "title", title, "contentView", content,
                "useSignature", useSignature);

        // The vote settings go in next to the normal topic fields; deadline is passed through as
        // given.
        params.put("maxSelectNum", String.valueOf(entity.maxSelectNum));
        params.put("deadline", entity.deadline);

        // add repeats voteItemList once per option, keeping the order of entity.voteItemList.
        for (String item : entity.voteItemList) {
            params.add("voteItemList", item);
        }

        netClient.post(fragment, "submitVote.json", params, netHandler);
    }

    /**
     * Only offset-based pages are cached; a jump to a floor number is always fetched fresh.
     */
    public static void getTopicPage(BaseFragment fragment, int topicId, int floorNum, int offset, int authorOnly,
            NetHandler<Floors> netHandler) {
        RequestParams params = new RequestParams("topicId", topicId, "offset", offset, "authorOnly", authorOnly,
                "selectLzl", true);
        if (floorNum > 0) {
            // add, not put, though floorNum is sent once; this branch attaches no cacher.
            params.add("floorNum", String.valueOf(floorNum));
        } else {
            if (offset == 0) {
                // Loading the first page drops every cached page of this topic, so deeper pages
                // are not later served from an older read.
                TopicPageCacheUtils.clearTopicPageCache(topicId);
            }
            // The key is registered with TopicPageCacheUtils after the clear above, so the new key
            // survives it and clear() can later remove this page.
            String cacheKey = TopicPageCacheUtils.getTopicPageKey(topicId, offset);
            netHandler.setCacher(cacher, cacheKey);
            TopicPageCacheUtils.addCachedTopicPageKey(topicId, cacheKey);
        }
        netClient.get(fragment, "queryTopicPage.json", params, netHandler);
    }

    public static void collectTopic(BaseFragment fragment, int topicId, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("topicId", topicId);
        // Paired with cancelCollectTop; this one has no null-fragment fallback.
        netClient.get(fragment, "collectTopic.json", params, netHandler);
    }

    public static void cancelCollectTop(BaseFragment fragment, int topicId, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("topicId", topicId);
        // Unlike collectTopic, this accepts a null fragment and then sends the request untagged.
        if (fragment != null) {
            netClient.get(fragment, "cancleCollectTopic.json", params, netHandler);
        } else {
            netClient.get("cancleCollectTopic.json", params, netHandler);
        }
    }

    /**
     * Targets an .action endpoint, not .json, still relative to home.
     */
    public static void unUpdateCollect(BaseFragment fragment, int topicId, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("topicId", topicId);
        if (fragment != null) {
            netClient.get(fragment, "unUpdateCollectTopic.action", params, netHandler);
        } else {
            netClient.get("unUpdateCollectTopic.action", params, netHandler);
        }
    }

    public static void favorTopic(BaseFragment fragment, int topicId, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("topicId", topicId);
        if (fragment != null) {
            netClient.get(fragment, "submitTopicFavor.json", params, netHandler);
        } else {
            netClient.get("submitTopicFavor.json", params, netHandler);
        }
    }

    /**
     * Each element's toString() becomes one voteIds value, for example [2, 5] gives voteIds=2 and
     * voteIds=5, sent as a POST.
     */
    public static void topicVote(BaseFragment fragment, int topicId, List list, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("topicId", topicId);
        for (int i = 0, max = list.size(); i < max; i++) {
            params.add("voteIds", list.get(i).toString());
        }
        if (fragment != null) {
            netClient.post(fragment, "voteTopic.json", params, netHandler);
        } else {
            netClient.post("voteTopic.json", params, netHandler);
        }
    }

    public static void getLzlData(BaseFragment fragment, int topicId, int commentId, int offset,
            NetHandler<CommentData> netHandler) {
        // Fetches replies nested under one comment, paged by offset.
        RequestParams params = new RequestParams("topicId", topicId, "offset", offset, "commentId", commentId);
        netClient.get(fragment, "queryLzlReplyData.json", params, netHandler);
    }

    public static void getTopicForGroup(BaseFragment fragment, int ttqId, int offset, int requestType, int blockId,
            int limit, NetHandler<CategoryDetail> netHandler) {
        RequestParams params = new RequestParams("ttqId", ttqId, "topicStyle", requestType, "blockId", blockId,
                "offset", offset, "limit", limit);
        // Sent as a POST even though it only reads a topic list.
        netClient.post(fragment, "queryTtqTopics.json", params, netHandler);
    }

    public static void joinInTtq(BaseFragment fragment, int ttqId, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("ttqId", ttqId);
        netClient.get(fragment, "joinTtq.json", params, netHandler);
    }

    public static void unJoinTtq(BaseFragment fragment, int ttqId, NetHandler<NetBean> netHandler) {
        RequestParams params = new RequestParams("ttqId", ttqId);
        netClient.get(fragment, "unJoinTtq.json", params, netHandler);
    }

    /**
     * The result is parsed as SignIn rather than the bare NetBean used by the join calls.
     */
    public static void signInTtq(BaseFragment fragment, int ttqId, NetHandler<SignIn> netHandler) {
        RequestParams params = new RequestParams("ttqId", ttqId);
        netClient.get(fragment, "checkIn.json", params, netHandler);
    }

    public static void loadCaptcha(final Context context, final ImageView imageView) {
        // getUrl from the shared client builds the request address, and the shared client's
        // cookies go with the request.
        netClient.get(getNetClient().getUrl("http://my.account.example/uc/RegisterIdentifyImgCode.html"),
                new BinaryHttpResponseHandler(new String[] { "image/jpeg;charset=utf-8" }) {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] binaryData) {
                        // Decodes the image bytes and shows them in the given ImageView.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] binaryData,
                            Throwable error) {
                        // On failure a dialog is shown on the given context instead of leaving the
                        // view empty.
                        UniversalDialog.showDefailtDialog(context, "获取验证码失败");
                    }
                });
    }

    /**
     * 获取K歌列表
     */
    public static void squareForKSong(BaseFragment fragment, int offset, int limit, NetHandler<KSong> netHandler) {
        // Paged by offset and limit under a fixed businessName on the shared recomment.json
        // endpoint.
        RequestParams params = new RequestParams("businessName", "qq_k_ge", "limit", limit, "offset", offset);

        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    /**
     * 获取小说
     */
    public static void squareForNovel(BaseFragment fragment, int offset, int limit, int type, NetHandler<Novel> netHandler) {

        // The same businessName as the category overload below, minus categoryId.
        RequestParams params = new RequestParams("businessName", "qq_mw", "limit", limit, "offset", offset, "type",
                type);

        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    /**
     * 按分类获取小说
     */
    public static void squareForNovel(BaseFragment fragment, int offset, int limit, int type, int categoryId,
            NetHandler<Novel> netHandler) {

        // Adds categoryId to the otherwise identical parameters of the overload above.
        RequestParams params = new RequestParams("businessName", "qq_mw", "limit", limit, "offset", offset, "type",
                type, "categoryId", categoryId);

        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    /**
     * 广场-》美女专区数据
     */
    public static void squareCuteUser(Object fragment, int offset, int limit, int type, NetHandler<CuteUser> netHandler) {
        // The type argument is sent as categoryId, not as type.
        RequestParams params = new RequestParams("businessName", "qq_lian_men", "limit", limit, "offset", offset,
                "categoryId", type);

        netClient.get(fragment, "recomment.json", params, netHandler);
    }

    /**
     * 为最美点赞评分
     */
    public static void ratingForQualityCuteUser(Object qualityCuteFragment, int id, float rating, NetHandler<NetBean> netHandler) {
        // The cast drops the fraction, so 4.5 is sent as score=4; the URL is absolute on another
        // host.
        RequestParams params = new RequestParams("score", (int) rating, "id", id);
        netClient.get(qualityCuteFragment, "http://web.portal.example/recomment/appmark.json", params, netHandler);
    }

    /**
     * 广场-》美女专区-》发表爆照
     */
    public static void submitBaoZhao(String title, String content, NetHandler<Topic> netHandler) {
        // needImageCode is always false and useSignature always 1; no fragment, so the request is
        // untagged.
        RequestParams params = new RequestParams("title", title, "needImageCode", false, "contentView", content,
                "useSignature", 1);
        netClient.post("submitBaoZhaoTopic.json", params, netHandler);

    }

    /**
     * 发表爆照
     */
    public static void publishCute(int gender, String content, NetHandler<Topic> netHandler) {
        // A fixed title is sent, and the gender value goes out as categoryId.
        RequestParams params = new RequestParams("title", "【手机爆照】爆个照片和你交朋友", "categoryId", String.valueOf(gender),
                "needImageCode", false, "contentView", content, "useSignature", 1);
        netClient.post("submitBaoZhaoTopic.json", params, netHandler);

    }

    /**
     * 发表联盟评论
     */
    public static void askForCuteUser(String content, NetHandler<NetBean> netHandler) {
        // A POST with the comment text and useSignature fixed at 1.
        RequestParams params = new RequestParams("content", content, "useSignature", 1);
        netClient.post("submitLianMengComment.json", params, netHandler);

    }

    /**
     * 为最美点赞
     */
    public static void squareFavour(BaseFragment fragment, int id, NetHandler<NetBean> netHandler) {
        // A GET with only the item id.
        RequestParams params = new RequestParams("id", id);
        netClient.get(fragment, "recomment/modifyFlowerCount.json", params, netHandler);

    }

    /**
     * Unlike squareCuteUser, this hits baozhao/queryList.json and sends both type and categoryId.
     */
    public static void mobileCuteUser(Object fragment, int offset, int limit, int type, int categoryId,
            NetHandler<CuteUser> netHandler) {
        RequestParams params = new RequestParams("businessName", "qq_lian_men", "limit", limit, "offset", offset,
                "type", type, "categoryId", categoryId);

        netClient.get(fragment, "baozhao/queryList.json", params, netHandler);

    }

    public static void onesMobileCuteUser(Object fragment, int offset, int limit, int userId,
            NetHandler<CuteUser> netHandler) {
        // Filters the same list by one user through onesUserId.
        RequestParams params = new RequestParams("businessName", "qq_lian_men", "limit", limit, "offset", offset,
                "onesUserId", userId);

        netClient.get(fragment, "baozhao/queryList.json", params, netHandler);

    }

    /**
     * 为手机最美点赞评分
     */
    public static void ratingForMobileCuteUser(Object fragment, int id, float score, NetHandler<NetBean> netHandler) {
        // The cast truncates, so 3.9 is sent as flowerCount=3, in a POST keyed by topicId.
        RequestParams params = new RequestParams("topicId", id, "flowerCount", (int) score);
        netClient.post(fragment, "baozhao/modifyFlowerCount.json", params, netHandler);

    }

    /**
     * Tagged with the caller's string, so cancel(tag) can stop it.
     */
    public static void download(String tag, String url, BinaryHttpResponseHandler netHandler) {
        netClient.get(tag, url, netHandler);
    }

    /**
     * Untagged, so neither cancelDownload nor cancel can address this request by tag.
     */
    public static void download(String url, BinaryHttpResponseHandler netHandler) {
        netClient.get(url, netHandler);
    }

    public static void download(String url, FileAsyncHttpResponseHandler netHandler) {
        // The URL doubles as the tag, which is what lets cancelDownload(url) find this request.
        netClient.get(url, url, netHandler);
    }

    public static void cancelDownload(String url) {
        // Matches downloads tagged with their URL, such as the file-handler overload above.
        cancel(url);
    }

    public static void cancel(Object tag) {
        // Hands the tag to cancelRequests with true; requests sent untagged cannot be matched
        // here.
        netClient.cancelRequests(tag, true);
    }

    public static void getGwactivity(BaseFragment fragment, NetHandler<Gwactivities> netHandler) {
        // A fixed businessName on the shared recomment.json endpoint, with the usual null-fragment
        // fallback.
        String businessName = "appqq_activity";
        RequestParams params = new RequestParams();
        params.put("businessName", businessName);
        if (fragment == null) {
            netClient.get("recomment.json", params, netHandler);
        } else {
            netClient.get(fragment, "recomment.json", params, netHandler);
        }
    }

    public static void queryUser(BaseFragment fragment, int offset, int limit, String queryContent,
            NetHandler<UCUserFriends> netHandler) {

        RequestParams params = new RequestParams();
        params.put("kw", queryContent);
        // offset and limit are left out only when negative; 0 is sent.
        if (offset >= 0) {
            params.put("offset", String.valueOf(offset));
        }
        if (limit >= 0) {
            params.put("limit", String.valueOf(limit));
        }
        if (fragment == null) {
            netClient.get("searchUser.json", params, netHandler);
        } else {
            netClient.get(fragment, "searchUser.json", params, netHandler);
        }
    }

    /**
     * A GET with no fragment, so the request is untagged; offset and limit are always sent.
     */
    public static void getAtFriends(int offset, int limit, NetHandler<AtFriends> netHandler) {
        RequestParams params = new RequestParams();
        params.add("offset", String.valueOf(offset));
        params.add("limit", String.valueOf(limit));

        netClient.get("queryAtList.json", params, netHandler);
    }

    public static void getAtSearchFriends(String keyword, int offset, int limit, NetHandler<AtSearchResult> netHandler) {
        RequestParams params = new RequestParams();
        params.add("offset", String.valueOf(offset));
        params.add("limit", String.valueOf(limit));
        // keyWord is added as given, with no empty check.
        params.add("keyWord", keyword);

        netClient.get("atSearch.json", params, netHandler);
    }

    public static void statistics(String activityUrl, String gameName, String buttonName, NetHandler<Entity> netHandler) {
        // A template on an absolute stats host whose three placeholders are filled in by the next
        // line.
        String url = new String("http://dc.stats.example/dc?Url$=${URL}@gameName={GAME_NAME}&buttonName={BUTTON_NAME}$;$");
        // String.replace swaps every occurrence of each placeholder with the raw values, which are
        // not URL-encoded.
        url = url.replace("{URL}", activityUrl).replace("{GAME_NAME}", gameName).replace("{BUTTON_NAME}", buttonName);
        netClient.get(url, netHandler);
    }

    public static void queryLeaveWord(BaseFragment fragment, int userId, int offset, int limit,
            NetHandler<Floors> netHandler) {
        int type = 15;// 留言功能固定为15
        RequestParams params = new RequestParams();
        // type, offset, limit and the user id as id are each added once.
        params.add("type", String.valueOf(type));
        params.add("offset", String.valueOf(offset));
        params.add("limit", String.valueOf(limit));
        params.add("id", String.valueOf(userId));
        netClient.get(fragment, "queryCommonComment.json", params, netHandler);
    }

    public static void submitCommonComment(BaseFragment fragment, int topicId, int quotedCommentId,
            int quotedCommentUId, String content, NetHandler<Entity> netHandler) {

        RequestParams params = new RequestParams();
        params.add("topicId", String.valueOf(topicId));
        // The quoted comment and its author are each sent only when positive; 0 means not quoting.
        if (quotedCommentId > 0) {
            params.add("quotedCommentId", String.valueOf(quotedCommentId));
        }
        if (quotedCommentUId > 0) {
            params.put("quotedCommentUId", String.valueOf(quotedCommentUId));
        }
        params.add("content", content);

        // Sent as a GET, though it creates a comment.
        netClient.get(fragment, "submitCommonComment.json", params, netHandler);
    }

    public static void queryTask(NetHandler<Tasks> netHandler) {
        // No parameters and no tag; the session cookie selects the user.
        netClient.get("task/queryList.json", netHandler);
    }

    public static void finishTask(int id, NetHandler<Entity> netHandler) {
        RequestParams params = new RequestParams();
        params.add("taskId", String.valueOf(id));
        // A POST with the task id under taskId.
        netClient.post("task/finish.json", params, netHandler);
    }

    public static void getCuteStars(NetHandler<CuteStars> netHandler) {
        // The businessName query is part of the path string rather than passed as RequestParams.
        netClient.get("recomment.json?businessName=qq_app_lm_star", netHandler);
    }

    public static void searchTopic(int ttqId, String kw, int type, int offset, int limit, int beginCommentCount,
            NetHandler<Topics> netHandler) {
        RequestParams param = new RequestParams("kw", kw, "type", type, "offset", offset, "limit", limit);
        // The group filter and the minimum comment count are added only when positive; 0 leaves
        // them out.
        if (ttqId > 0) {
            param.add("ttqId", String.valueOf(ttqId));
        }
        if (beginCommentCount > 0) {
            param.add("beginCommentCount", String.valueOf(beginCommentCount));
        }
        netClient.get("searchTopic.json", param, netHandler);
    }

    public static void changeCover(BaseFragment fragment, String url, NetHandler<Entity> netHandler) {
        // Sends the new cover image URL as a plain GET parameter.
        RequestParams params = new RequestParams("url", url);
        netClient.get(fragment, "uploadCover.json", params, netHandler);
    }

    /**
     * 给封面加花
     */
    public static void coverFlower(BaseFragment fragment, int userId, NetHandler<Entity> netHandler) {
        // A GET with the target user id.
        RequestParams params = new RequestParams("userId", userId);
        netClient.get(fragment, "addCoverFlower.json", params, netHandler);
    }

    public static void coverFlowerList(BaseFragment fragment, boolean isFlowered, int offset, int limit,
            NetHandler<CoverFlowerList> netHandler) {
        // isFlowered is passed as a boolean next to offset and limit.
        RequestParams params = new RequestParams("isFlowered", isFlowered, "offset", offset, "limit", limit);
        netClient.get(fragment, "coverFlowerUser.json", params, netHandler);
    }

    public static void gainOnlineTimeCoin(BaseFragment fragment, int minues, NetHandler<OnlineGainCoin> netHandler) {
        // The minutes argument is sent as onlineMinute.
        RequestParams params = new RequestParams("onlineMinute", minues);
        netClient.get(fragment, "getOnlineReward.json", params, netHandler);
    }
}
