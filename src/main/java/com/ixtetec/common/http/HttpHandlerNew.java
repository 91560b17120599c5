/*
 * Runs one IHttpRequester request synchronously on the calling thread. process calls onPreProcess,
 * then sends NORMAL requests down the POST path and every other type down the GET path, and always
 * reports mResultCode through onCompleted. Both paths build an SSLContext whose trust manager
 * wraps the platform default, open an HttpURLConnection (an HttpsURLConnection for https URLs),
 * apply 15-second timeouts, and disconnect in a finally block. The POST path writes the bytes
 * captured in the constructor and hands the whole response to onResponseBytes. The GET path
 * rejects 4xx and 5xx codes and, for DOWNLOAD requests, streams the body to
 * onResponseDownloadStream; mResultCode is the only outcome state and is never reset.
 */
package com.ixtetec.common.http;

import android.os.Build;

import com.ixtetec.common.http.IHttpRequester.HttpRequestType;
import com.ixtetec.common.http.IHttpRequester.ResultCode;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpHandlerNew {

    /**
     * Both timeouts are in milliseconds: 15 * 1000 = 15000 ms, applied to connecting and to each
     * read on both paths.
     */
    public static final int HTTP_CONNECT_TIMEOUT = 15 * 1000;
    public static final int HTTP_READ_TIMEOUT = 15*1000;

    /**
     * 用于回调的参数，默认为未知错误
     */
    protected ResultCode mResultCode = ResultCode.UNKNOWN;
    /**
     * Supplies the URL, body and type, and receives every callback; a null requester fails at the
     * getRequestBytes call in the constructor.
     */
    protected IHttpRequester mHttpRequester = null;
    /**
     * Body for the POST path, fetched once in the constructor; a null value makes os.write throw,
     * which ends the request as FAILED.
     */
    private byte[] mRequestBytes = null;

    public HttpHandlerNew(IHttpRequester httpRequester) {
        this.mHttpRequester = httpRequester;
        this.mRequestBytes = mHttpRequester.getRequestBytes();
    }

    /**
     * 线程处理实体请求
     */
    public void process() {

        // A failure in onPreProcess is only logged, so the request still goes out.
        try {
            mHttpRequester.onPreProcess();
        } catch (Exception e) {
            LogUtil.w(e);
        }

        try {
            LogUtil.v("request type: " + mHttpRequester.getHttpRequestType());

            // Only NORMAL takes the POST path; DOWNLOAD, and a null type, go to
            // processByHttpClientGet.
            if (HttpRequestType.NORMAL == mHttpRequester.getHttpRequestType()) {
                processByHttpClient();
                LogUtil.v("processByHttpClient");

            } else {
                processByHttpClientGet();
                LogUtil.v("processByHttpClientGet");
            }
        } finally {

            // In finally so the requester hears an outcome even if an Error such as the
            // IllegalAccessError below escapes; the code passed is whatever the chosen path last
            // stored, or UNKNOWN if it stored none.
            mHttpRequester.onCompleted(mResultCode);
        }
    }


    /**
     * Sends mRequestBytes as a POST body and passes the complete response to onResponseBytes,
     * whose boolean becomes SUCCESS or FAILED; any exception inside the inner try becomes FAILED.
     */
    private void processByHttpClient() {
        HttpRequestType requestType = mHttpRequester.getHttpRequestType();
        // Guard for direct callers; process only reaches this method for NORMAL, so through
        // process it never throws.
        if (HttpRequestType.NORMAL!= requestType){
            throw new IllegalAccessError();
        }

        HttpsURLConnection httpsConnection = null;
        HttpURLConnection httpConnection = null;
        try {
            try {
                // Failing to set the property is logged and does not stop the request.
                ifNeedSetPropertyKeepAlive();
            } catch (Exception e) {
                LogUtil.w(e);
            }
            try {
                // The key managers come from an empty key store, so the context holds no client
                // key; trust decisions go to CalreTra509TrustManager built on the platform default
                // trust store.
                KeyStore keyStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                keyStore.load(null, null);
                KeyManagerFactory kmf = KeyManagerFactory
                        .getInstance("X509");
                kmf.init(keyStore, null);
                KeyManager[] keyManagers = kmf.getKeyManagers();
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(
                        keyManagers,
                        new TrustManager[]{new CalreTra509TrustManager(null)}, new SecureRandom());


                LogUtil.i("HttpClient-> url:" + mHttpRequester.getURL());
                // Cancellation is checked once, before any connection exists, so the finally block
                // has nothing to disconnect; a cancel after this point is not seen here.
                if (mHttpRequester.isCanceled()) {
                    mResultCode = ResultCode.CANCEL;
                    LogUtil.v("cancel task, return");
                    return;
                }

                URL url = new URL(mHttpRequester.getURL());
                // Only the https scheme gets the custom socket factory; the hostname verifier just
                // delegates to the default verifier.
                if("https".equals(url.getProtocol())){
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setRequestMethod("POST");
                    httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                    LogUtil.v("https task");
                    // Both branches leave the connection in httpConnection, so the shared settings
                    // below and the finally disconnect cover either scheme.
                    httpConnection = httpsConnection;
                }else{
                    httpConnection = (HttpURLConnection) url.openConnection();
                    LogUtil.v("not https task");
                }

                httpConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
                httpConnection.setReadTimeout(HTTP_READ_TIMEOUT);
                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                httpConnection.connect();


                OutputStream os = httpConnection.getOutputStream();
                os.write(mRequestBytes);
                // With the standard HttpURLConnection a status of 400 or above makes
                // getInputStream throw, so such responses end in the catch as FAILED and
                // onResponseBytes is not called.
                InputStream is = httpConnection.getInputStream();
                byte[] responseBytes = readBytes(is);

                // The status is only logged here; SUCCESS or FAILED comes solely from
                // onResponseBytes.
                LogUtil.i("HttpClient-> responseCode:" + httpConnection.getResponseCode() + " responseMessage:" + httpConnection.getResponseMessage());

                boolean result = mHttpRequester.onResponseBytes(responseBytes);
                if(result){
                    mResultCode = ResultCode.SUCCESS;
                }else{
                    mResultCode = ResultCode.FAILED;
                }
                LogUtil.i("process result:" + result);
            } catch (Exception e) {
                LogUtil.w(e);
                mResultCode = ResultCode.FAILED;
            }

        } finally {
            // Runs on every exit, including the cancel return, and skips disconnect when no
            // connection was opened.
            if(httpConnection != null){
                httpConnection.disconnect();
            }
        }
    }

    /**
     * Issues a request with the default method, GET, and for DOWNLOAD hands the live body stream
     * to onResponseDownloadStream; no cancel check is made on this path.
     */
    private void processByHttpClientGet() {
        HttpRequestType requestType = mHttpRequester.getHttpRequestType();
        HttpsURLConnection httpsConnection = null;
        HttpURLConnection httpConnection = null;
        try {
            try {
                ifNeedSetPropertyKeepAlive();
            } catch (Exception e) {
                LogUtil.w(e);
            }
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                keyStore.load(null, null);
                KeyManagerFactory kmf = KeyManagerFactory
                        .getInstance("X509");
                kmf.init(keyStore, null);
                KeyManager[] keyManagers = kmf.getKeyManagers();
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(
                        keyManagers,
                        new TrustManager[]{new CalreTra509TrustManager(null)}, new SecureRandom());

                LogUtil.i("HttpClient-> url:" + mHttpRequester.getURL());
                URL url = new URL(mHttpRequester.getURL());
                if("https".equals(url.getProtocol())){
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                    LogUtil.v("https task");
                    httpConnection = httpsConnection;
                }else{
                    httpConnection = (HttpURLConnection) url.openConnection();
                    LogUtil.v("not https task");
                }

                httpConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
                httpConnection.setReadTimeout(HTTP_READ_TIMEOUT);
                // getResponseCode connects and sends the request itself, so no explicit connect
                // call is needed here.
                int responseCode = httpConnection.getResponseCode();

                LogUtil.i("HttpClient-> responseCode:" + responseCode + " responseMessage:" + httpConnection.getResponseMessage());
                // Integer division groups codes by class: 404 / 100 = 4 and 503 / 100 = 5 fail
                // here, while 302 / 100 = 3 continues as a non-error.
                if ((responseCode / 100 == 4) || (responseCode / 100 == 5)) {
                    mResultCode = ResultCode.FAILED;
                    LogUtil.v("responseCode: " + responseCode + ", return");
                    return;
                }

                // For any type other than DOWNLOAD the body is never read, and after a non-error
                // status mResultCode keeps its earlier value, UNKNOWN for a fresh instance.
                if (HttpRequestType.DOWNLOAD == requestType) {
                    // The stream belongs to the connection that the finally block disconnects, so
                    // the callback must finish reading before it returns; getContentLength gives
                    // -1 when the length is unknown and travels as the single varargs element.
                    int downloadResult = mHttpRequester.onResponseDownloadStream(
                            httpConnection.getInputStream(), httpConnection.getContentLength());
                    // DOWNLOAD_CANCEL and any unlisted value fall to FAILED; for example, a return
                    // of 2 yields FAILED, not CANCEL.
                    switch (downloadResult) {
                        case IHttpRequester.DOWNLOAD_SUCCESS:
                            mResultCode = ResultCode.SUCCESS;
                            break;
                        case IHttpRequester.DOWNLOAD_STEAMCHANGE:
                            mResultCode = ResultCode.STEAMCHANGE;
                            break;
                        case IHttpRequester.DOWNLOAD_FAILED:
                        default:
                            mResultCode = ResultCode.FAILED;
                            break;
                    }
                    LogUtil.v("mResultCode: " + mResultCode);
                }
            } catch (Exception e) {
                LogUtil.w(e);
                mResultCode = ResultCode.FAILED;
            }
        } finally {
            if(httpConnection != null){
                httpConnection.disconnect();
            }
        }
    }


    /**
     * Sets the JVM-wide http.keepAlive property to false below GINGERBREAD, which affects every
     * later HttpURLConnection in the process, not only this request; on newer systems it does
     * nothing.
     */
    private void ifNeedSetPropertyKeepAlive(){
        // 旧版本系统上关闭 keep-alive
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            System.setProperty("http.keepAlive", "false");
            LogUtil.v("Sys-SDK:" + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Reads to end of stream in chunks of up to 1024 bytes, so a 2500-byte body may arrive as
     * 1024, 1024 and 452. An IOException yields an empty array, the same result as an empty body,
     * and drops any bytes already read.
     */
    public byte[] readBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            LogUtil.w(e);
            return new byte[0];
        }
    }


    /**
     * Delegates every check to the first trust manager of the default TrustManagerFactory and adds
     * only an explicit rejection of a null server chain; as a non-static inner class it is created
     * through an enclosing HttpHandlerNew instance.
     */
    public class CalreTra509TrustManager implements X509TrustManager {

        private X509TrustManager standardTrustManager = null;

        /**
         * Constructor for CalreTra509TrustManager.
         */
        public CalreTra509TrustManager(KeyStore keystore)
                throws NoSuchAlgorithmException, KeyStoreException {
            super();
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore, as both request paths pass, makes the factory use the platform
            // default trust store.
            factory.init(keystore);
            TrustManager[] trustmanagers = factory.getTrustManagers();
            if (trustmanagers.length == 0) {
                LogUtil.w("NoSuchAlgorithmException");
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            // The cast assumes the first manager is an X509TrustManager; otherwise a
            // ClassCastException leaves the constructor, and the request path catches it as
            // FAILED.
            this.standardTrustManager = (X509TrustManager) trustmanagers[0];
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],String
         * authType)
         */
        public void checkClientTrusted(X509Certificate[] certificates,
                                       String authType) throws CertificateException {
            standardTrustManager.checkClientTrusted(certificates, authType);
        }

        /**
         * @throws CertificateException
         * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],
         * String authType)
         */
        public void checkServerTrusted(X509Certificate[] certificates,
                                       String authType) throws CertificateException {
            // A null chain is rejected here before delegation, with the same CertificateException
            // type the delegate throws for an untrusted chain.
            if (certificates == null) {
                LogUtil.w("CertificateException(\"certificates null\")");
                throw new CertificateException("certificates null");
            }
            standardTrustManager.checkServerTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
         */
        public X509Certificate[] getAcceptedIssuers() {
            return (this.standardTrustManager.getAcceptedIssuers());
        }

    }

    class EmptyX509TrustManager implements X509TrustManager{

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


}
