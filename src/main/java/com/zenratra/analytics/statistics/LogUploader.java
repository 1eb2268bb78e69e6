/*
 * Sends analytics log groups to the SLS service and falls back to the SDK's local database
 * whenever the client isn't ready or a send fails. The client is built lazily: a send with no
 * client caches its group and calls initFromCache, which tries stored credentials, and setupClient
 * falls through to requestToken to fetch keys over HTTP with a signed nonce and timestamp.
 * setupClient stores the credentials, builds the LOGClient and starts a LogCacheManager that
 * replays cached groups. The initializing and tokenRequesting flags keep overlapping sends from
 * starting parallel setups or token requests.
 */
package com.zenratra.analytics.statistics;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.zenratra.analytics.modle.TokenResponse;
import com.zenratra.analytics.utils.LocalStore;
import com.zenratra.analytics.utils.SignUtils;
import com.zenratra.core.plugin.ConfigManager;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;
import com.zenratra.utils.http.HttpCallback;
import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.HttpRequest;
import com.zenratra.utils.http.HttpResponse;
import com.zenratra.utils.http.cert.CertParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class LogUploader {

    /**
     * Created by the first successful setupClient only and kept bound to that first LOGClient.
     */
    private LogCacheManager cacheManager;

    /**
     * Null until setupClient succeeds and reset to null when a token response can't be used;
     * volatile so sends on other threads see the new client.
     */
    private volatile LOGClient logClient = null;
    private String topic = "sampleteam";
    private String source = "android";
    private String project = "examplecorp-loghub";
    private String endpoint = "ap-southeast-1.log.aliyuncs.com";
    private boolean debugEnabled = false;
    /**
     * Makes initFromCache return at once while a setup is under way; cleared at the end of
     * setupClient's credential path or when a step fails.
     */
    private volatile boolean initializing = false;

    long lastTokenRequestTime = 0;
    /**
     * True from just before the HTTP post until its callback runs; a requestToken call in that
     * window returns at once.
     */
    boolean tokenRequesting = false;

    TimeZone utcTimeZone ;
    SimpleDateFormat isoDateFormat;


    public static LogUploader getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static LogUploader instance = new LogUploader();
    }

    /**
     * A non-empty LOG_PROJECT meta-data value replaces the default project; debugEnabled comes
     * from the test-device check and turns on JSON dumps of outgoing groups.
     */
    private LogUploader() {

        String logProject = ManifestUtils.readMetaData(CoreInitializer.app,"LOG_PROJECT");
        if(!TextUtils.isEmpty(logProject)){
            this.project = logProject;
        }

        utcTimeZone = TimeZone.getTimeZone("UTC");
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        isoDateFormat.setTimeZone(utcTimeZone);

        debugEnabled = ConfigManager.getInstance().isTestDevice(CoreInitializer.app);
    }


    /**
     * Does nothing while a setup runs or once a client exists. Stored LOG_TOKEN data goes to
     * setupClient, which requests a token when that data is null or has no access key id; any
     * exception, such as a stored object that isn't a TokenResponse, only clears the flag.
     */
    private synchronized void initFromCache() {
        if(initializing){
            return;
        }

        if(logClient == null) {
            initializing = true;
            if(DebugLog.isEnabled()){
                DebugLog.log("Statistics LogApiClient start init");
            }

            try {
                TokenResponse data = (TokenResponse) LocalStore.get("LOG_TOKEN");

                setupClient(data);
            } catch (Exception e) {
                DebugLog.logError("Statistics LogApiClient [init]" + e.getLocalizedMessage());
                initializing = false;
            }
        }
    }



    private synchronized void requestToken() {
        if(tokenRequesting) {
            return;
        }

        if(DebugLog.isEnabled()){
            DebugLog.log("Statistics LogApiClient [getToken]");
        }

        lastTokenRequestTime = System.currentTimeMillis();

        String appkey = getAppKey();

        // Without an app key no request is sent.
        if(TextUtils.isEmpty(appkey)){

            if(DebugLog.isEnabled()){
                DebugLog.log("Statistics LogApiClient appkey is null!");
            }
            return;
        }

        String nonce = UUID.randomUUID().toString();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // With nonce "n", ts "1700000000" and key "k", the signed text is "n&1700000000&k"; nonce,
        // ts and signature then travel as headers on an empty-bodied POST.
        String sn = SignUtils.sign(nonce + "&" + ts + "&" + appkey);

        String url = "https://cert.examplecorp.example/getcert_v2?appkey=" + appkey;

        String body = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("x-auth-nonce", nonce);
        headers.put("x-auth-ts", ts);
        headers.put("x-auth-sn", sn);

        // Set only after the early returns, so a missing app key never leaves tokenRequesting
        // true.
        tokenRequesting = true;

        HttpClient.post(url, headers, body, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, IOException e) {
                DebugLog.logError("Statistics LogApiClient [getToken] Failed, " + e.getLocalizedMessage());
                initializing = false;
                tokenRequesting = false;
            }

            @Override
            public void onResponse(HttpResponse response) {

                // Cleared before parsing, so a bad response still allows a new request.
                tokenRequesting = false;
                try {

                    CertParser certParser = CertParser.parse(response.body);
                    TokenResponse data = new TokenResponse();
                    data.setAccessKeyId(certParser.getAccessKeyId());
                    data.setSecretKeyId(certParser.getSecretKeyId());
                    // A response with no access key id is treated as failure: the catch resets the
                    // client to null and clears initializing.
                    if (TextUtils.isEmpty(data.getAccessKeyId())) {
                        throw new Exception("no access key id");
                    }

                    if(DebugLog.isEnabled()){
                        DebugLog.log("Statistics LogApiClient [getToken] response received");
                    }

                    setupClient(data);
                } catch (Exception e) {
                    DebugLog.logError("Statistics LogApiClient [getToken] error, " + e.getLocalizedMessage());
                    logClient = null;
                    initializing = false;
                }
            }
        });
    }


    /**
     * Null data or an empty access key id starts a token request instead. With both id and secret
     * a client is built; with a missing secret nothing is built, but the flag is still cleared so
     * a later send can start setup again.
     */
    private void setupClient(TokenResponse data)
    {
        if(data == null || TextUtils.isEmpty(data.getAccessKeyId())){
            if (DebugLog.isEnabled()) {
                DebugLog.log("Statistics LogApiClient local has't token, start request a token");
            }
            requestToken();
            return;
        }



        String accessKeyId = data.getAccessKeyId();
        String accessKeySecret = data.getSecretKeyId();
        String securityToken = data.getSecurityToken();

        if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)) {

            // Stored only once both keys are present, so a later initFromCache can reuse them
            // without a network call.
            LocalStore.putAsync("LOG_TOKEN",data);

            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(15 * 1000); // 连接超时15秒
            config.setSocketTimeout(15 * 1000); // Socket超时15秒
            config.setMaxConcurrentRequest(5); // 最大并发请求数5个
            config.setMaxErrorRetry(2); // 失败后最大重试次数2次
            config.setCachable(false);
            config.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);


            if(DebugLog.isEnabled()){
                SLSLog.enableLog();
            }else{
                SLSLog.disableLog();
            }

            StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

            logClient = new LOGClient(CoreInitializer.app, endpoint, credentialProvider, config);

            // Later calls keep the existing manager, which goes on using the client it was given.
            if(cacheManager == null){
                cacheManager = new LogCacheManager(logClient);
                cacheManager.start();
            }

            if(DebugLog.isEnabled()){
                DebugLog.log("Statistics LogApiClient end init");
            }
        } else {
            if(DebugLog.isEnabled()){
                // Secrets are printed only when empty; any non-empty value shows as "***".
                DebugLog.log("Statistics LogApiClient initing failed, accessKeyId: " + accessKeyId
                        + "; secretKeyId: " + (TextUtils.isEmpty(accessKeySecret) ? accessKeySecret : "***")
                        + "; securityToken: " + (TextUtils.isEmpty(securityToken) ? securityToken : "***"));
            }
        }

        initializing = false;
    }


    /**
     * store names the target log store; each call sends a group holding just this one Log.
     */
    public void log(String store, Log log) {
        // 构造一个LogGroup（一组log的组合），并添加到此LogGroup
        LogGroup logGroup = new LogGroup(topic, source);
        logGroup.PutLog(log);
        sendGroup(logGroup, store);
    }

    private void sendGroup(final LogGroup logGroup, final String logStore) {

        // Until a client exists each group is cached first and setup is then attempted, so this
        // event goes out later through the cache manager.
        if (logClient == null || TextUtils.isEmpty(topic) || TextUtils.isEmpty(source)) {
            if(DebugLog.isEnabled()) {
                DebugLog.log("Statistics LogApiClient not initing");
            }

            saveToDb(logGroup, logStore);
            initFromCache();
            return;
        }

        if(debugEnabled){
            if (DebugLog.isEnabled()) {
                DebugLog.log("Statistics LogApiClient sendToAli jsonContent => " + logGroup.LogGroupToJsonString() + "\nlogStoreName=" + logStore);
            }
        }

        // 构造阿里云服务Request，设置PutLog（上传数据）到相应的Project, Logstore
        PostLogRequest request = new PostLogRequest(project, logStore, logGroup);

        try {
            // 通过asyncPostLog接口调用putLog接口
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    handleSuccess(request, result);
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    handleFailure(request, exception);
                }

                public void handleSuccess(PostLogRequest request, PostLogResult result) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("Statistics LogApiClient sendToAli onSuccess => " + logStore);
                    }
                }

                public void handleFailure(PostLogRequest request, LogException exception) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("Statistics LogApiClient sendToAli onFailure => " + logStore + "\nResponseCode: " + exception.responseCode + "\nErrorCode: " + exception.getErrorCode());
                    }


                    // Groups rejected for an expired or skewed request time are discarded; every
                    // other failure is cached for replay.
                    if("requesttimeexpired".equals(exception.getErrorCode().toLowerCase()) ||
                            "requesttimetooskewed".equals(exception.getErrorCode().toLowerCase())){
                        // expired or time-skewed requests are not cached for retry
                    }else{
                        saveToDb(logGroup, logStore);
                    }

                    // Unauthorized also requests a new token; the current client stays in use
                    // until setupClient replaces it.
                    if ("unauthorized".equals(exception.getErrorCode().toLowerCase())) {
                        requestToken();
                    }
                }
            });
        } catch (Exception e) {

            // A synchronous throw from asyncPostLog still caches the group.
            DebugLog.logError("Statistics LogApiClient send Exception: " + e.getLocalizedMessage() + "\n" + e.getMessage());
            saveToDb(logGroup, logStore);
        }
    }


    /**
     * Saves the current endpoint and project so the cache manager's endpoint filter matches; the
     * timestamp is in milliseconds. An insert failure is only logged and that group is lost.
     */
    private void saveToDb(LogGroup logGroup, String logStore) {
        try {
            LogEntity entity = new LogEntity();
            entity.setEndPoint(endpoint);
            entity.setJsonString(logGroup.LogGroupToJsonString());
            entity.setStore(logStore);
            entity.setProject(project);

            entity.setTimestamp(new Date().getTime());
            SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Fills the shared PluginRegistry.appKey from APP_KEY meta-data on first need; the result may
     * still be empty, which requestToken checks.
     */
    private String getAppKey(){
        if(TextUtils.isEmpty(PluginRegistry.appKey)) {

            PluginRegistry.appKey = ManifestUtils.readMetaData(CoreInitializer.app, "APP_KEY");
        }

        return PluginRegistry.appKey;
    }

}
