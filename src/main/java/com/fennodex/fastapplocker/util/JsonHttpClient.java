/*
 * Sends one HTTP request and parses the whole response body as a single JSON object. With
 * parameters the request body is a URL-encoded form. The response is read fully into memory
 * through AppUtils.copyStream, which also closes the stream.
 */
package com.fennodex.fastapplocker.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class JsonHttpClient {

    /**
     * GET (params null) or POST with params as a form. Null when the server does not answer or
     * the body is not JSON.
     */
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Pairs are joined with & in the map's iteration order, both sides encoded:
                    // {a: "x y"} becomes a=x+y.
                    form.append(form.length() > 0 ? "&" : "")
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // Output has to be enabled before getOutputStream, or the connection will not send
                // a body.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            AppUtils.copyStream(connection.getInputStream(), body);
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // An error status makes getInputStream throw IOException, so it ends here as null too,
            // as do bad URLs and refused connections.
            return null;
        }
    }
}
