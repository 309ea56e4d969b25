/*
 * Sends one blocking GET with HttpURLConnection. execute adds the URL-encoded params to url
 * through appendQuery and encodeQuery, applies the stored headers and reads the whole response
 * with readStream into an HttpResponse. The stream and connection are closed even when a step
 * throws, and any IOException reaches the caller.
 */
package app.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Sends a GET to url, with params appended as a query string. Headers added through
 * addHeader are sent with the request.
 */
public class HttpGetRequest {
    public final String url;
    /**
     * Entries are cast to String in encodeQuery, so a key or value of another type throws
     * ClassCastException.
     */
    public final Map params;
    public final Map headers;

    public HttpGetRequest(String url, Map params) {
        this.url = url;
        this.params = params;
        headers = new HashMap();
    }

    /**
     * Keys are written as given; only values are URL-encoded as UTF-8, and a null value gives an
     * empty value. For q set to "a b" and n set to null, the result is q=a+b&n=, with pairs in the
     * map's iteration order; an empty map gives an empty string.
     */
    public final String encodeQuery(Map params)
            throws UnsupportedEncodingException {
        Iterator iterator = params.entrySet().iterator();
        StringBuilder query = new StringBuilder();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry param = (Map.Entry) iterator.next();
        query.append((String) param.getKey()).append("=")
                .append(param.getValue() != null ?
                        URLEncoder.encode((String) param.getValue(), "UTF-8") :
                        "");
        while (iterator.hasNext()) {
            param = (Map.Entry) iterator.next();
            query.append("&").append((String) param.getKey()).append("=")
                    .append(param.getValue() != null ?
                            URLEncoder.encode((String) param.getValue(), "UTF-8") :
                            "");
        }
        return query.toString();
    }

    /**
     * An empty query leaves url unchanged; otherwise the joiner is ?, & or nothing. Adding a=1
     * turns /p into /p?a=1, /p?x=2 into /p?x=2&a=1, and /p?x=2& into /p?x=2&a=1.
     */
    public final String appendQuery(String url, Map params) throws UnsupportedEncodingException {
        String query = encodeQuery(params);
        if (query.isEmpty())
            return url;
        else if (!url.contains("?"))
            url += "?" + query;
        else if (!url.endsWith("&"))
            url += "&" + query;
        else
            url += query;
        return url;
    }

    public HttpResponse execute() throws IOException {
        InputStream in = null;
        String body = null;
        int statusCode;
        HttpURLConnection connection = null;
        try {
            String requestUrl = appendQuery(url, params);
            Log.i("HttpGetRequest", "GET Request URL: " + requestUrl);
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Connecting and reading each give up after 10000 ms with a SocketTimeoutException,
            // which reaches the caller as an IOException.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            Set<Map.Entry<String, String>> headerEntries = headers.entrySet();
            for (Map.Entry<String, String> entry : headerEntries) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.connect();
            // Error statuses answer with the error stream, so their status codes reach HttpResponse.
            statusCode = connection.getResponseCode();
            in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null when the server sent no error body, and body then
            // stays null.
            if (in != null) {
                body = readStream(in);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new HttpResponse(statusCode, body);
    }

    /**
     * Stores the header for the next execute, replacing any earlier value for the same key, and
     * returns this for chaining.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Reads the whole stream as UTF-8 in chunks of 8192 chars.
     */
    public final String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder str = new StringBuilder();
        int charsRead;
        // Only the charsRead chars just filled are appended, since the rest of the buffer can
        // still hold chars from an earlier chunk.
        while ((charsRead = reader.read(buffer)) != -1) {
            str.append(buffer, 0, charsRead);
        }
        return str.toString();
    }
}
