/*
 * Makes blocking HttpURLConnection calls to one configurable server. Recipe searches and lookups
 * go through httpGet and then toJson, while image recognition reads a local file and POSTs its raw
 * bytes. Both paths share readAnswer, which turns any non-200 reply into null and decodes a 200
 * body as UTF-8, and readAll, which buffers streams. The package-private helpers httpGet, toJson
 * and encode are also used by QueryRubbishResultTask. No state is kept between calls; each request
 * opens and disconnects its own connection.
 */
package com.tellevan.cook.app.netWorkClass;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：菜谱接口、图像识别接口
 * All calls block; run them on a worker thread. Each answers null when the request fails
 * (exception or an HTTP status other than 200).
 */
public class AuthService {

    private static final String TAG = "AuthService";

    /**
     * Milliseconds: 10 s to connect and 30 s with no data arriving; going past either raises an
     * IOException, and the call then answers null.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Base address of the recipe / rubbish / recognition server, from the system property
     * "cook.api.url" (default http://127.0.0.1:8765), without a trailing slash.
     */
    public static String baseUrl() {
        // The property is read on every call, so changing it at runtime affects the next request.
        String url = System.getProperty("cook.api.url", "http://127.0.0.1:8765");
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * 根据菜名搜索菜谱，answers {"status":0,"msg":"ok","result":{"list":[...]}}
     */
    public static JSONObject getCookResult(Context context, String name) {
        // The keyword is URL-encoded, so spaces become + and Chinese characters become UTF-8
        // percent escapes; at most 20 results are requested.
        String url = baseUrl() + "/recipe/search?keyword=" + encode(name) + "&num=20";
        return toJson(httpGet(url));
    }

    /**
     * 根据id查询菜谱明细，answers {"status":0,"msg":"ok","result":{...}}
     */
    public static JSONObject getCookByIdResult(int id) {
        String url = baseUrl() + "/recipe/detail?id=" + id;
        return toJson(httpGet(url));
    }

    /**
     * 按分类查询菜谱，从 start 开始最多 num 条
     */
    public static JSONObject getCookByClassResult(int classId, int start, int num) {
        // start and num are sent unchecked, so the server decides what negative or oversized
        // values mean.
        String url = baseUrl() + "/recipe/byclass?classid=" + classId + "&start=" + start + "&num=" + num;
        return toJson(httpGet(url));
    }

    /**
     * 图像识别：POSTs the picture's bytes to baseUrl()/image/{kind} and answers the response text,
     * or null when the file cannot be read or the request fails.
     */
    public static String getRecognResult(String kind, String imagePath) {
        if (kind == null || imagePath == null) {
            return null;
        }
        byte[] body;
        try {
            // The whole file is read into memory first, so its length is known for fixed-length
            // streaming, and a read failure returns before any connection is opened.
            body = readFile(new File(imagePath));
        } catch (IOException e) {
            Log.i(TAG, "getRecognResult cannot read " + imagePath + ": " + e.getMessage());
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(baseUrl() + "/image/" + encode(kind));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it again; writing a different number of bytes than body.length fails the
            // request.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                // Closing the output stream completes the request body before readAnswer asks for
                // the response code.
                out.close();
            }
            return readAnswer(connection);
        } catch (IOException e) {
            Log.i(TAG, "getRecognResult failed: " + e.getMessage());
            return null;
        } finally {
            // disconnect in finally releases the connection on every path, including non-200
            // replies and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * HTTP GET, answers the response text, or null on failure.
     */
    static String httpGet(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            return readAnswer(connection);
        } catch (IOException e) {
            Log.i(TAG, "GET " + address + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Parses a JSON object, null for null or text that is not a JSON object.
     */
    static JSONObject toJson(String text) {
        if (text == null) {
            return null;
        }
        // JSONObject rejects arrays and plain text, so a reply such as "[]" also yields null.
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Log.i(TAG, "not a JSON object: " + e.getMessage());
            return null;
        }
    }

    static String encode(String value) {
        try {
            // null is encoded as empty text, so a missing keyword sends "keyword=" with no value
            // instead of the word null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    private static String readAnswer(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Only 200 counts as success; other 2xx codes such as 204 also answer null.
        if (code != HttpURLConnection.HTTP_OK) {
            Log.i(TAG, connection.getURL() + " answered HTTP " + code);
            // getErrorStream may be null when there is no error body; when one is present it is
            // closed unread.
            InputStream err = connection.getErrorStream();
            if (err != null) {
                err.close();
            }
            return null;
        }
        InputStream in = connection.getInputStream();
        try {
            // The body is decoded as UTF-8 regardless of any charset named in the reply's headers.
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read returns -1, so the whole stream ends up in memory and a
        // large file or reply costs that much heap.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
