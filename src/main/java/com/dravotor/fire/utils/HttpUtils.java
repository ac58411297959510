/*
 * Sends form-encoded POST requests on a fresh background thread and hands the outcome to an
 * IHttpCallBack, tagged with the cmd given at construction. SendMessage adds api and appVer fields
 * plus a signature from Encryptor.sign over all fields, then goes through sendPostMessage, which
 * can also be called alone for an unsigned post. Each call starts its own thread, so replies may
 * arrive in any order and never on the main thread.
 */
package com.dravotor.fire.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    private Context mContext;
    private IHttpCallBack mCallBack;
    private String mCmd;

    public HttpUtils(Context context, IHttpCallBack callBack, String cmd) {
        mContext = context;
        mCallBack = callBack;
        mCmd = cmd;
    }

    /**
     * Writes into the caller's map, so it must be mutable. api and appVer are added before signing
     * so they are covered by the signature, and any earlier "signature" entry is left out of the
     * hash and then overwritten.
     */
    public void SendMessage(String appVer, String api, String url, Map<String, String> params, String encoding) {
        params.put("api", api);
        params.put("appVer", appVer);
        params.put("signature", Encryptor.sign(params));
        sendPostMessage(url, params, encoding);
    }

    /**
     * The callback runs on the worker thread; a caller touching views must move back to the main
     * thread itself.
     */
    public void sendPostMessage(final String url, final Map<String, String> params, final String encoding) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                HttpURLConnection conn = null;
                try {
                    // The form is built before any connection opens; an unknown encoding throws
                    // UnsupportedEncodingException, an IOException, so it ends as code -1.
                    byte[] form = buildForm(params, encoding).getBytes(encoding);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
                    // The length is counted in encoded bytes, not characters, so it matches what
                    // is written below.
                    conn.setRequestProperty("Content-Length", String.valueOf(form.length));
                    OutputStream out = conn.getOutputStream();
                    out.write(form);
                    out.flush();
                    out.close();
                    code = conn.getResponseCode();
                    // Status 400 and above carry their body in the error stream, which can be
                    // null; readAll turns that into "".
                    InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
                    body = readAll(in, encoding);
                    Utils.i(mCmd + " http " + code);
                } catch (IOException e) {
                    Utils.e(mCmd + " http error: " + e.getMessage());
                    // -1 tells the callback no HTTP status was received, and the body then holds
                    // the exception message, which may be null.
                    code = -1;
                    body = e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Runs after the finally block, so the connection is already closed when the
                // callback sees the result.
                if (mCallBack != null) {
                    mCallBack.OnHttpRespose(mCmd, code, body);
                }
            }
        }).start();
    }

    /**
     * Pairs follow the map's own iteration order and both sides are URL-encoded; a null value is
     * sent as empty. Example: {a="1 2", b=null} gives "a=1+2&b=".
     */
    private static String buildForm(Map<String, String> params, String encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), encoding));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            }
        }
        return sb.toString();
    }

    private static String readAll(InputStream in, String encoding) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decoding the whole buffer once keeps multibyte characters intact even when they were
        // split across two 4096-byte reads.
        return bos.toString(encoding);
    }
}
