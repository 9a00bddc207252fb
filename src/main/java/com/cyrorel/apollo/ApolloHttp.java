/*
 * Sends passport and payment GraphQL requests through one Apollo client whose OkHttp stack signs
 * every outgoing call. Each public request method first calls apolloClientBuildFinal to rebuild
 * the client for the passport or payment path, which also records that path in currentPath. It
 * then builds its operation, stores the resulting ApolloCall in a field for that operation and
 * enqueues it with callbacks routed through a main-thread handler. An interceptor adds credential,
 * timestamp, client IP and language headers, plus an accessVerify digest when the request has a
 * body. getAccessVerify reads the shared currentPath at send time, so a request is signed with
 * whatever path the latest apolloClientBuildFinal set, and destroyApolloCall cancels whichever
 * stored calls exist.
 */
package com.cyrorel.apollo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloCallback;
import com.apollographql.apollo.ApolloClient;
import com.cyrorel.apollo.session.BindMobileFirstSendMutation;
import com.cyrorel.apollo.session.BindMobileFirstVerifyMutation;
import com.cyrorel.apollo.session.ChangeMobileSendMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyNewMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyOldMutation;
import com.cyrorel.apollo.session.ConsumeOneStoreQuery;
import com.cyrorel.apollo.session.ForgetPwdByMobileResetMutation;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.apollo.session.MobileNationSupportQuery;
import com.cyrorel.apollo.session.SaveOneStoreQuery;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.util.Loader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ApolloHttp {

    private static final Charset UTF8 = Charset.forName("UTF-8");//请求内容的编码
    /**
     * Null until the first request method runs, then rebuilt by every request method before it
     * builds its operation.
     */
    private ApolloClient apolloClient;
    /**
     * Built once in the constructor around the signing OkHttp client; apolloClientBuildFinal only
     * swaps its server URL before each build.
     */
    private ApolloClient.Builder apolloBuilder;

    private static final String REQUEST_PATH_PASSPORT = "/global/passport/v1/graphql";
    private static final String REQUEST_PATH_PAYMENT = "/global/payment/v1/graphql";
    /**
     * Last path passed to apolloClientBuildFinal; the signing interceptor reads this field instead
     * of taking the path from the request URL.
     */
    private String currentPath = REQUEST_PATH_PASSPORT;

    /**
     * Only the most recently started call of each kind is kept, so destroyApolloCall reaches just
     * that one and an earlier call of the same kind is no longer referenced here.
     */
    private ApolloCall<MobileNationSupportQuery.Data> nationSupportCall;
    private ApolloCall<BindMobileFirstSendMutation.Data> bindMobileFirstSendCall;
    private ApolloCall<BindMobileFirstVerifyMutation.Data> bindMobileFirstVerifyCall;
    private ApolloCall<ChangeMobileSendMutation.Data> changeMobileSendCall;
    private ApolloCall<ChangeMobileVerifyOldMutation.Data> changeMobileVerifyOldCall;
    private ApolloCall<ChangeMobileVerifyNewMutation.Data> changeMobileVerifyNewCall;
    private ApolloCall<UserPassportInfoQuery.Data> userPassportInfoCall;
    private ApolloCall<ForgetPwdByMobileSendMutation.Data> forgetPwdByMobileSendCall;
    private ApolloCall<ForgetPwdByMobileResetMutation.Data> forgetPwdByMobileResetCall;
    private ApolloCall<SaveOneStoreQuery.Data> saveOneStoreCall;
    private ApolloCall<ConsumeOneStoreQuery.Data> consumeOneStoreCall;

    /**
     * Fields for operations never requested are still null and are skipped, so this can be called
     * at any time, including before any request.
     */
    public void destroyApolloCall() {
        if (nationSupportCall != null) {
            nationSupportCall.cancel();
        }
        if (bindMobileFirstSendCall != null) {
            bindMobileFirstSendCall.cancel();
        }
        if (bindMobileFirstVerifyCall != null) {
            bindMobileFirstVerifyCall.cancel();
        }
        if (changeMobileSendCall != null) {
            changeMobileSendCall.cancel();
        }
        if (changeMobileVerifyOldCall != null) {
            changeMobileVerifyOldCall.cancel();
        }
        if (changeMobileVerifyNewCall != null) {
            changeMobileVerifyNewCall.cancel();
        }
        if (userPassportInfoCall != null) {
            userPassportInfoCall.cancel();
        }
        if (forgetPwdByMobileSendCall != null) {
            forgetPwdByMobileSendCall.cancel();
        }
        if (forgetPwdByMobileResetCall != null) {
            forgetPwdByMobileResetCall.cancel();
        }
        if (saveOneStoreCall != null) {
            saveOneStoreCall.cancel();
        }
        if (consumeOneStoreCall != null) {
            consumeOneStoreCall.cancel();
        }
    }

    /**
     * Reads hostAbroadApollo from DataCache on every call, so a changed host takes effect on the
     * next request; for example the payment path yields that host followed by
     * /global/payment/v1/graphql.
     */
    private void apolloClientBuildFinal(String path) {
        currentPath = path;
        String url = DataCache.getInstance().hostParams.hostAbroadApollo + path;
        apolloClient = apolloBuilder.serverUrl(url).build();
    }

    /**
     * Main-looper handler handed to each ApolloCallback so cb is delivered on the UI thread rather
     * than on the network thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The serverUrl given here uses the passport path, but every request method overrides it
     * through apolloClientBuildFinal before building the client.
     */
    public ApolloHttp() {
        ApolloHttpLogInterceptor logging = new ApolloHttpLogInterceptor();
        logging.setLevel(DataCache.getInstance().hostParams.hostAbroadApolloLogLevel);
        String url = DataCache.getInstance().hostParams.hostAbroadApollo + REQUEST_PATH_PASSPORT;
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Milliseconds since the epoch as a decimal string; the same value goes into the
                // second header and into the digest, so both must come from this one read.
                String timestamp = System.currentTimeMillis() + "";
                // Looked up per request, so changing DataCache.isSandbox switches credentials
                // without rebuilding the client.
                BillingSecurity billingSecurity = getBillingSecurity();
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.addHeader("accessId", billingSecurity.accessId);
                requestBuilder.addHeader("accessType", billingSecurity.accessType);
                requestBuilder.addHeader("accessPasswd", billingSecurity.accessPasswd);
                // Requests without a body get no accessVerify header, since getAccessVerify reads
                // the body to build the digest.
                if (original.body() != null) {
                    requestBuilder.addHeader("accessVerify", getAccessVerify(original, timestamp));
                }
                requestBuilder.addHeader("second", timestamp);
                requestBuilder.addHeader("clientUserIp", BillingUtil.getLocalIp());
                // Language code of the locale held in DataCache at send time, not when the client
                // was built.
                requestBuilder.addHeader("lang",DataCache.getInstance().locale.getLanguage());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // Interceptors run in the order added, so the logging interceptor receives the request
        // already carrying the signing headers.
        okHttpBuilder.addInterceptor(logging);
        // These 30-second connect and read limits apply to passport and payment requests alike.
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient mOkHttpClient = okHttpBuilder.build();
        apolloBuilder = ApolloClient.builder().okHttpClient(mOkHttpClient).serverUrl(url);
    }

    /**
     * Takes no variables; like every request method it rebuilds for its path, builds the
     * operation, stores the call and enqueues it.
     */
    public void requestNationSupport(ApolloCall.Callback<MobileNationSupportQuery.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        MobileNationSupportQuery query = MobileNationSupportQuery.builder().build();
        nationSupportCall = apolloClient.query(query);
        nationSupportCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestBindMobileFirstSend(String mobileNum, String nationPreNum, String uId
            , ApolloCall.Callback<BindMobileFirstSendMutation.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        BindMobileFirstSendMutation mutation = BindMobileFirstSendMutation.builder()
                .mobileNum(mobileNum)
                .nationPreNum(nationPreNum)
                .uId(uId)
                .build();
        bindMobileFirstSendCall = apolloClient.mutate(mutation);
        bindMobileFirstSendCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestBindMobileFirstVerify(String mobileNum, String captcha, String nationPreNum, String uId
            , ApolloCall.Callback<BindMobileFirstVerifyMutation.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        BindMobileFirstVerifyMutation mutation = BindMobileFirstVerifyMutation.builder()
                .mobileNum(mobileNum)
                .captcha(captcha)
                .nationPreNum(nationPreNum)
                .uId(uId)
                .build();
        bindMobileFirstVerifyCall = apolloClient.mutate(mutation);
        bindMobileFirstVerifyCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestChangeMobileSend(String mobileNum, String nationPreNum, String uId
            , ApolloCall.Callback<ChangeMobileSendMutation.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ChangeMobileSendMutation sendMutation;
        // TextUtils.isEmpty treats null and "" alike, so either leaves nationPreNum unset instead
        // of sending an empty value.
        if (TextUtils.isEmpty(nationPreNum)) {
            sendMutation = ChangeMobileSendMutation.builder()
                    .mobileNum(mobileNum)
                    .uId(uId)
                    .build();
        } else {
            sendMutation = ChangeMobileSendMutation.builder()
                    .mobileNum(mobileNum)
                    .nationPreNum(nationPreNum)
                    .uId(uId)
                    .build();
        }
        changeMobileSendCall = apolloClient.mutate(sendMutation);
        changeMobileSendCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestChangeMobileOldVerify(String mobileNum, String captcha, String uId
            , ApolloCall.Callback<ChangeMobileVerifyOldMutation.Data> cb) {
        // Unlike the new-number verify step, no nationPreNum is sent when verifying the current
        // number.
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ChangeMobileVerifyOldMutation oldMutation = ChangeMobileVerifyOldMutation.builder()
                .mobileNum(mobileNum)
                .captcha(captcha)
                .uId(uId)
                .build();
        changeMobileVerifyOldCall = apolloClient.mutate(oldMutation);
        changeMobileVerifyOldCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestChangeMobileNewVerify(String mobileNum, String captcha, String nationPreNum, String uId
            , ApolloCall.Callback<ChangeMobileVerifyNewMutation.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ChangeMobileVerifyNewMutation verifyNewMutation = ChangeMobileVerifyNewMutation.builder()
                .mobileNum(mobileNum)
                .captcha(captcha)
                .nationPreNum(nationPreNum)
                .uId(uId)
                .build();
        changeMobileVerifyNewCall = apolloClient.mutate(verifyNewMutation);
        changeMobileVerifyNewCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestUserInfo(String uId, String uPassport
            , ApolloCall.Callback<UserPassportInfoQuery.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        UserPassportInfoQuery query;
        // Each non-empty identifier sends its own query to the same callback and overwrites
        // userPassportInfoCall, so passing both uId and uPassport produces two responses and only
        // the second call stays cancellable; passing neither sends nothing and cb is never
        // invoked.
        if (!TextUtils.isEmpty(uId)) {
            query = UserPassportInfoQuery.builder()
                    .uId(uId)
                    .uGameId(Integer.valueOf(DataCache.getInstance().gameId))
                    .build();
            userPassportInfoCall = apolloClient.query(query);
            userPassportInfoCall.enqueue(new ApolloCallback<>(cb, uiHandler));
        }

        if (!TextUtils.isEmpty(uPassport)) {
            query = UserPassportInfoQuery.builder()
                    .uPassport(uPassport)
                    .uGameId(Integer.valueOf(DataCache.getInstance().gameId))
                    .build();
            userPassportInfoCall = apolloClient.query(query);
            userPassportInfoCall.enqueue(new ApolloCallback<>(cb, uiHandler));
        }

    }

    public void requestForgetPwdByMobileSend(String uId
            , ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data> cb) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ForgetPwdByMobileSendMutation mutation = ForgetPwdByMobileSendMutation.builder()
                .uId(uId)
                .build();
        forgetPwdByMobileSendCall = apolloClient.mutate(mutation);
        forgetPwdByMobileSendCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void requestForgetPwdByMobileReset(String uId, String newPwd, String captcha
            , ApolloCall.Callback<ForgetPwdByMobileResetMutation.Data> cb) {
        // Sends the user id with the captcha and new password to the passport path.
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ForgetPwdByMobileResetMutation resetMutation = ForgetPwdByMobileResetMutation.builder()
                .uId(uId)
                .newPwd(newPwd)
                .captcha(captcha)
                .build();
        forgetPwdByMobileResetCall = apolloClient.mutate(resetMutation);
        forgetPwdByMobileResetCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    //one store---------------onestore--------------one store--------------onestore------------------one store------
    public void saveOneStoreV5(String appid, String purchaseId, String onestoreOrderNo,
                               String snailOrderNo, boolean sandbox,
                               ApolloCall.Callback<SaveOneStoreQuery.Data> cb) {
        // Switches to the payment path; the next passport request switches back, so currentPath
        // follows whichever method ran last.
        apolloClientBuildFinal(REQUEST_PATH_PAYMENT);
        SaveOneStoreQuery.Builder qBuilder = SaveOneStoreQuery.builder()
                .appid(appid)
                .clientIp(BillingUtil.getLocalIp())
                .onestoreOrderNo(onestoreOrderNo)
                .purchaseId(purchaseId)
                .sandbox(sandbox);
        // snailOrderNo is optional: null or empty leaves it unset, while the other variables are
        // always set, including the client IP read at this moment.
        if (!TextUtils.isEmpty(snailOrderNo)) {
            qBuilder.snailOrderNo(snailOrderNo);
        }
        SaveOneStoreQuery query = qBuilder.build();
        saveOneStoreCall = apolloClient.query(query);
        saveOneStoreCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    public void consumeOneStoreV5(String appid, String purchaseId, String onestoreOrderNo,
                                  String snailOrderNo, boolean sandbox,
                                  ApolloCall.Callback<ConsumeOneStoreQuery.Data> cb) {
        // Takes the same variables as saveOneStoreV5 but sends a different query, also as a query
        // rather than a mutation and also on the payment path.
        apolloClientBuildFinal(REQUEST_PATH_PAYMENT);
        ConsumeOneStoreQuery.Builder builder = ConsumeOneStoreQuery.builder()
                .appid(appid)
                .clientIp(BillingUtil.getLocalIp())
                .purchaseId(purchaseId)
                .onestoreOrderNo(onestoreOrderNo)
                .sandbox(sandbox);
        if (!TextUtils.isEmpty(snailOrderNo)) {
            builder.snailOrderNo(snailOrderNo);
        }
        ConsumeOneStoreQuery query = builder.build();
        consumeOneStoreCall = apolloClient.query(query);
        consumeOneStoreCall.enqueue(new ApolloCallback<>(cb, uiHandler));
    }

    //金鑰
    private String getAccessVerify(Request original, String time) {
        // Digest input is the body text followed by currentPath, the timestamp, accessId,
        // accessType, accessPasswd and seed, joined with no separators and passed to
        // BillingEncode.MD5. Credentials come from a fresh getBillingSecurity call, so they match
        // the headers only while isSandbox stays unchanged between the two calls.
        BillingSecurity billingSecurity = getBillingSecurity();
        RequestBody requestBody = original.body();
        //获取request的body
        String jsonString = "";
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            // Charset comes from the body's content type, falling back to UTF-8 when the type
            // names none or there is no content type.
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // A body judged non-text, or any exception while reading, leaves jsonString empty, so
            // the digest then covers only the path, timestamp and credentials.
            if (isPlaintext(buffer)) {
                jsonString = buffer.readString(charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String reqString = jsonString + currentPath + time + billingSecurity.accessId + billingSecurity.accessType
                + billingSecurity.accessPasswd + billingSecurity.seed;
        return BillingEncode.MD5(reqString);
    }

    /**
     * Inspects at most the first 64 bytes and decodes up to 16 code points from them; any ISO
     * control character that is not whitespace marks the body as binary. Example: a 10-byte body
     * copies 10 bytes, decodes until exhausted and returns true if every code point is printable
     * or whitespace such as tab or newline. An empty buffer returns true, and copyTo leaves the
     * caller's buffer unread.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Builds a BillingSecurity from Loader.accessApollo values 0 to 3 on each call, but returns
     * the shared securitySandboxApollo instead whenever DataCache.isSandbox is set.
     */
    private BillingSecurity getBillingSecurity() {
        BillingSecurity billing = new BillingSecurity(Loader.accessApollo(0), Loader.accessApollo(1)
                , Loader.accessApollo(2), Loader.accessApollo(3));
        return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandboxApollo : billing;
    }


}
