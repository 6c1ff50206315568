/*
 * Builds and sends one HTTP request with the Apache client and turns the response into models with
 * Gson. Each getResponse method calls fetchStream, which assembles form fields from params, picks
 * GET or POST from type, adds Token and Platform headers and hands the request to fetchResponse.
 * fetchResponse copies the whole body into memory, or substitutes a small JSON body holding code
 * 401 when the server answers 401, shaped as an array or an object to match the caller. The
 * getters then optionally log the body and map it with the class given at construction.
 */
package com.norvira.android.ws;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.WsModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WebService<T extends WsModel> implements IWebService<T> {

    static final String TAG = "WebService";
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    /**
     * TYPE_GET sends the form fields as a query string. Any other value sends a POST whose body is
     * the form fields, or the model as JSON when params is null.
     */
    int type = TYPE_GET;

    private String url;
    private Map<String, String> params;
    private Map<String, String> paging;
    private String token;

    /**
     * Class handed to Gson; getResponseArray casts the parsed value to WsModel[], so on that path
     * it must be an array class.
     */
    private Class<?> mapper;
    /**
     * Serialised as the JSON POST body only when no form fields were built, that is when params is
     * null.
     */
    private WsModel model = null;
    private String stringMapper;

    private boolean auth;
    private String username;
    private String password;
    private boolean debug;
    private boolean cleanUrl;


    private Map<String, String> requestHeader;


    /**
     * Set only by the constructors that take a paging map; when true the map is sent as the
     * request_paging field.
     */
    private boolean pagingEnabled;


    private static final String REQUEST_BODY = "request_body";
    private static final String REQUEST_HEADER = "request_header";
    private static final String REQUEST_PAGING = "request_paging";

    /**
     * Set only by the image constructor; imageBytes is then sent as it stands in the thumbnail
     * form field.
     */
    private boolean hasImageAttachment;
    private String imageBytes;
    private static final String REQUEST_THUMBNAIL = "thumbnail";


    // ///////////////////////////////
    // CONSTRUCTOR
    // ///////////////////////////////
    public WebService(String url, Class<?> mapper) {
        // Constructors without a type argument default to POST.
        this.url = url;
        this.mapper = mapper;
        this.type = TYPE_POST;
    }


    public WebService(Map<String, String> params, String url, Class<?> mapper) {
        this.setParams(params);
        this.url = url;
        this.mapper = mapper;
        this.type = TYPE_POST;
    }

    public WebService(Map<String, String> params,
                      Map<String, String> paging, String url, Class<?> mapper) {
        this.setParams(params);
        this.paging = paging;
        this.url = url;
        this.mapper = mapper;
        this.type = TYPE_POST;
        this.pagingEnabled = true;
    }

    public WebService(String url, Class<?> mapper, int type) {
        this.url = url;
        this.mapper = mapper;
        this.type = type;
    }

    public WebService(WsModel model, String url, Class<?> mapper, int type) {
        this.model = model;
        this.url = url;
        this.mapper = mapper;
        this.type = type;
    }


    public WebService(Map<String, String> params, String url, Class<?> mapper, int type) {
        this.setParams(params);
        this.url = url;
        this.mapper = mapper;
        this.type = type;
    }

    public WebService(Map<String, String> params,
                      Map<String, String> paging, String url, Class<?> mapper,
                      int type) {
        this.setParams(params);
        this.paging = paging;
        this.url = url;
        this.mapper = mapper;
        this.type = type;
        this.pagingEnabled = true;
    }

    public WebService(String url, String mapper, int type) {
        this.url = url;
        this.stringMapper = mapper;
        this.type = type;
    }

    /**
     * Form, paging and thumbnail fields are all sent, and the request is always a POST.
     */
    public WebService(Map<String, String> params,
                      Map<String, String> paging, String imageBytes, String url,
                      Class<?> mapper) {
        this.setParams(params);
        this.paging = paging;
        this.url = url;
        this.mapper = mapper;
        this.type = TYPE_POST;
        this.pagingEnabled = true;
        this.hasImageAttachment = true;
        this.imageBytes = imageBytes;
    }


    // ///////////////////////////////
    // CONSTRUCTOR : END
    // ///////////////////////////////

    @SuppressWarnings("unchecked")
    @Override
    public T[] getResponseArray() throws IOException, JsonSyntaxException, IllegalStateException, OpendroidException {
        WsModel[] response = null;

        // returnType 0 makes a 401 answer come back as a one-element JSON array so it still maps
        // onto the array class.
        InputStream source = fetchStream(this.url, 0);
        // The logged text is turned back into bytes with the default charset, matching how
        // readInputStreamAsString decoded it.
        if (isDebug() && source != null) {
            BufferedInputStream bis = new BufferedInputStream(source);
            String debugString = readInputStreamAsString(bis);
            Log.d("WebService", "DEBUG : " + debugString);
            /*
             * the original stream is consumed, re-read it from
             * ByteArrayInputStream(debugString.getBytes())
             */
            source = new ByteArrayInputStream(debugString.getBytes());
        }
        if (source != null) {
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            try {
                // A body that does not fit the mapper is logged and yields null rather than an
                // exception.
                response = (WsModel[]) gson.fromJson(reader, this.mapper);
            } catch (JsonSyntaxException jse) { // catch specific POJO mapping error
                response = null;
                Log.e("WebService", "JSE : " + jse.getMessage());
                Log.e("WebService", "CAUSE : " + jse.getCause());
                Log.e("WebService", "CLASS : " + jse.getClass());
            }
            Log.d("TAG", "Response:  " + response);


        }
        return (T[]) response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getResponseObject() throws IOException, JsonSyntaxException, IllegalStateException {
        T response = null;
        // returnType 1 gives a 401 answer the object form {"code":401}.
        InputStream source = fetchStream(this.url, 1);
        if (isDebug() && source != null) {
            BufferedInputStream bis = new BufferedInputStream(source);
            String debugString = readInputStreamAsString(bis);
            Log.d("WebService", "DEBUG : " + debugString);
            /*
             * the original stream is consumed, re-read it from
             * ByteArrayInputStream(debugString.getBytes())
             */
            source = new ByteArrayInputStream(debugString.getBytes());
        }
        if (source != null) {
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            // Unlike the array path, a JsonSyntaxException here propagates to the caller.
            response = (T) gson.fromJson(reader, this.mapper);
        } else {
            Log.e("WebService", "Response found null !!");
        }
        return response;
    }

    @Override
    public String getResponseString() throws IOException {
        // returnType 2 also gets the object form of the 401 body, which AsyncPlainStringAdapter
        // parses.
        InputStream source = fetchStream(this.url, 2);
        String responseString = readInputStreamAsString(source); // fetch
        // response
        // as
        // string
        if (isDebug()) {
            Log.d("WebService", responseString);
        }
        return responseString;
    }

    /**
     * Reads to end of stream and decodes with the platform default charset. The bytes are
     * collected in a buffer local to this call.
     */
    public static String readInputStreamAsString(InputStream is) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        BufferedInputStream bis = new BufferedInputStream(is);

        // Reads one byte per call until read returns -1; the buffered wrapper keeps this from
        // hitting the source for every byte.
        for (int result = bis.read(); result != -1; result = bis.read()) {
            byte b = (byte) result;
            buf.write(b);
        }
        return buf.toString();

    }

    /**
     * The url parameter shadows the field, so appending the query string below changes only this
     * call's copy and repeated calls do not stack query strings.
     */
    private InputStream fetchStream(String url, int returnType) {

        InputStream is = null;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // Form fields are built only when params is set; each map is sent as one field holding its
        // JSON, e.g. params {id=7} becomes request_body={"id":"7"}.
        if (getParams() != null) {

            if (cleanUrl) {
            }

            /**
             * header
             */
            if (debug) {
                Log.d("WebService", "DEBUG : REQUEST_HEADER: " + ConvertJsonToObject.toJSON(requestHeader));
                if (getParams() != null) {
                    Log.d("WebService", "DEBUG : REQUEST_BODY: " + ConvertJsonToObject.toJSON(getParams()));

                }
            }
            // Header and body fields are always sent together; with no header map set, Gson writes
            // the text null into request_header.
            nameValuePairs.add(new BasicNameValuePair(REQUEST_HEADER, "" + ConvertJsonToObject.toJSON(requestHeader)));
            nameValuePairs.add(new BasicNameValuePair(REQUEST_BODY, "" + ConvertJsonToObject.toJSON(getParams())));
            if (pagingEnabled) {
                nameValuePairs.add(new BasicNameValuePair(REQUEST_PAGING, "" + ConvertJsonToObject.toJSON(paging)));
            }
            if (hasImageAttachment) {
                nameValuePairs.add(new BasicNameValuePair(REQUEST_THUMBNAIL, "" + imageBytes));
            }

        }

        // Create a new HttpClient
        DefaultHttpClient httpclient = new DefaultHttpClient();

        // The single-string credentials constructor splits username:password at the colon, and the
        // scope covers any host and port.
        if (isAuth()) {
            UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username + ":"
                    + password);
            httpclient.getCredentialsProvider().setCredentials(
                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), creds);
        }

        if (type == TYPE_GET) {
            Log.d(TAG, "IN GET");

            // For GET the same fields go into the URL; with no params the list is empty and the
            // URL ends in a bare question mark.
            String paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");

            url += "?" + paramString;

            HttpGet httpget = new HttpGet(url);
            String finalToken = AttributeSet.Constants.TOKEN_STRING;
            // GET sends the Token header for any non-null value, including an empty one, while
            // POST below also skips the empty string.
            if (finalToken != null) {
                httpget.setHeader("Token", finalToken);
            }
            httpget.setHeader("Platform", AttributeSet.Constants.PLATFORM);
            is = fetchResponse(httpget, httpclient, returnType);


        } else {
            Log.d(TAG, "IN POST");

            HttpPost httppost = new HttpPost(url);
            try {
                // Add your data: the form fields when params gave some, else the model as JSON
                if (!nameValuePairs.isEmpty()) {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                } else {
                    StringEntity se = new StringEntity(new Gson().toJson(model));
                    se.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    httppost.setEntity(se);
                }
                String finalToken = AttributeSet.Constants.TOKEN_STRING;
                if (finalToken != null && !finalToken.equalsIgnoreCase("")) {
                    httppost.setHeader("Token", finalToken);

                }
                httppost.setHeader("Platform", AttributeSet.Constants.PLATFORM);

                is = fetchResponse(httppost, httpclient, returnType);

            } catch (Exception e) {
                // Any failure building or sending the POST, such as an unsupported encoding,
                // leaves is null so callers see no stream.
                e.printStackTrace();
                is = null;
            }

        }

        // Shutting the connection manager down here does not affect the returned stream, since
        // fetchResponse already copied the body into a byte array.
        httpclient.getConnectionManager().shutdown();
        return is;
    }

    private InputStream fetchResponse(HttpUriRequest request, DefaultHttpClient httpclient, int returnType) {
        InputStream is;
        try {
            Log.d(TAG, "executing request " + request.getRequestLine());
            HttpResponse response = httpclient.execute(request);

            int sCode = response.getStatusLine().getStatusCode();
            // A 401 body is never read from the server; it is replaced by a fixed JSON body so the
            // async adapter can route it to onExpiredToken.
            if (sCode == 401) {
                Log.d(this.getClass().getSimpleName(), "Error " + sCode
                        + " for URL " + request.getURI());

                // build a fake error body so callers can detect the expired token
                String strDefault = null;
                // Array calls need the array form so Gson can map it onto an array class; object
                // and string calls share the object form.
                if (returnType == 0) {
                    strDefault = "[{\"code\":401}]";
                } else if (returnType == 1) {
                    strDefault = "{\"code\":401}";
                } else {
                    strDefault = "{\"code\":401}";
                }
                is = new ByteArrayInputStream(strDefault.getBytes("UTF-8"));
            } else {
                // Any other status, error statuses included, passes its body through unchanged.
                HttpEntity entity = response.getEntity();
                is = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
            }


        } catch (IOException e) {
            // A network failure aborts the request and returns null.
            request.abort();
            is = null;
        }

        return is;
    }




    // ////////////////////////
    // GETTER - SETTER
    // ////////////////////////

    /**
     * @return the auth
     */
    public boolean isAuth() {
        return auth;
    }

    /**
     * @param needAuth the auth to set
     */
    public void needsAuth(boolean needAuth) {
        this.auth = needAuth;
    }

    /**
     * @param username the username to set
     * @param password the password to set
     */
    public void setAuthCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * @return the debug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * @param debug the debug to set
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @return the cleanUrl
     */
    public boolean isCleanUrl() {
        return cleanUrl;
    }

    /**
     * @param cleanUrl the cleanUrl to set
     */
    public void setCleanUrl(boolean cleanUrl) {
        this.cleanUrl = cleanUrl;
    }

    /**
     * @return the params
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * @param key the param key to add
     * @param value the param value to add
     */
    public void addParam(String key, String value) {
        // Creates the map on first use; when params came from a constructor the entry goes into
        // the caller's own map, and a repeated key replaces the old value.
        if (params == null) {
            this.params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    public static class ConvertJsonToObject {

        /**
         * One Gson instance shared by all toJSON calls.
         */
        private static Gson gson = new GsonBuilder().create();

        public final static <T> String toJSON(T clazz) {
            return gson.toJson(clazz);
        }

    }

}
