/*
 * Builds HttpURLConnection requests to one configured API server and reads back their replies. A
 * GET request carries a parameter map as a query string; a POST request carries it as a JSON body
 * or as a multipart form with optional image files. Nested maps are first flattened into bracketed
 * keys, dates become UTC strings, and non-breaking spaces are swapped for plain spaces. Every POST
 * builder writes the body before returning, so the caller gets a connection whose request is
 * already sent and passes it to getResponse or getByteResponse to read the status and body.
 * Network errors such as unknown host or refused connection are thrown up; most other failures are
 * printed and leave a null or partial result.
 */
package com.alremex.mytaman.util.webservice;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Holds only static helpers and two static address parts, so it is used without being
 * instantiated.
 */
public class Base {
    /**
     * The scheme picks the branch in createConnection; a value other than "http" or "https" leaves
     * the connection null.
     */
    private static String PROTOCOL = "https";
    private static String SERVER = "api.service.example";

    /**
     * The system property "mytaman.server" replaces the whole base address, scheme included;
     * without it the result is PROTOCOL + "://" + SERVER.
     */
    public static String address() {
        return System.getProperty("mytaman.server", PROTOCOL + "://" + SERVER);
    }

    /**
     * Shared first step of every request builder: it opens the connection, sets JSON headers and
     * GET as defaults, and does not connect yet. A malformed URL or other IOException is printed
     * and yields null, so every caller checks for null before use.
     */
    private static HttpURLConnection createConnection(String urlPath) throws UnknownHostException, ConnectException {
        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL(address() +  urlPath);

            // Both branches open the connection the same way; the scheme in the URL decides which
            // connection class the platform returns.
            switch (PROTOCOL) {
                case "http":
                    urlConnection = (HttpURLConnection) url.openConnection();
                    break;
                case "https":
                    urlConnection = (HttpURLConnection) url.openConnection();
                    break;
            }

            if (urlConnection != null) {
                // The multipart builders later replace this Content-Type with the boundary-bearing
                // one from the entity.
                urlConnection.setRequestProperty("Content-Type", "application/json; UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json; UTF-8");
                // GET is only the default; the POST builders change it before they open the output
                // stream.
                urlConnection.setRequestMethod("GET");

                Log.d("urlPath", urlPath);
            }
        } catch (MalformedURLException | ProtocolException e) {
            e.printStackTrace();
        } catch (UnknownHostException | ConnectException e) {
            // These two are rethrown so callers can tell an unreachable server apart from other
            // failures.
            throw e; // Pass it up
        } catch (IOException e) {
            e.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * The params map is changed in place, because buildQueryString adds a "build_version" entry to
     * it.
     */
    public static HttpURLConnection createGETConnection(String urlPath, HashMap<String, Object> params) throws UnknownHostException, ConnectException {
        String queryString = buildQueryString(params);
        // The "?" is added only for a non-empty query; since build_version is always added, the
        // query is never empty in practice.
        String full = urlPath + ((queryString.length() > 0) ? "?" + queryString : "");
        Log.d("queryString", queryString);
        Log.d("full", full);
        HttpURLConnection urlConnection = createConnection(full);
        if(urlConnection != null ){
            Log.d("createGETConnection", urlConnection.getRequestMethod());
        }

        return urlConnection;
    }

    /**
     * Writes the JSON body here, so when this returns, the request body is already sent and only
     * the response remains to be read.
     */
    public static HttpURLConnection createPOSTConnection(String urlPath, HashMap<String, Object> params) throws UnknownHostException, ConnectException {
        HttpURLConnection urlConnection = createConnection(urlPath);
        if (urlConnection != null) {
            try {
                // setDoOutput must be true before getOutputStream is called in setParamsForPOST,
                // or the connection refuses to give an output stream.
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("POST");
                // Runs after the method and flags are set, because once the output stream is
                // opened the request can no longer be changed.
                setParamsForPOST(urlConnection, params);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
        return urlConnection;
    }

    /**
     * Same sequence as createPOSTConnection, but the body is a multipart form with an optional
     * file under the part name "image".
     */
    public static HttpURLConnection createMultipartPOSTConnection(String urlPath, HashMap<String, Object> params, File imageFile) throws UnknownHostException, ConnectException {
        HttpURLConnection urlConnection = createConnection(urlPath);
        if (urlConnection != null) {
            try {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Caches are turned off for the upload so the request goes to the server each
                // time.
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                setParamsForMultipartPOST(urlConnection, params, imageFile);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
        return urlConnection;
    }

    /**
     * Variant that sends up to two files, under the part names "vendor_image" and
     * "vendor_cover_image".
     */
    public static HttpURLConnection createMultipartPOSTConnection_Recommendation(String urlPath, HashMap<String, Object> params, File imageFile, File coverImageFile) throws UnknownHostException, ConnectException {
        HttpURLConnection urlConnection = createConnection(urlPath);
        if (urlConnection != null) {
            try {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                // The body is written here, so the request is already on its way when this
                // returns.
                setParamsForMultipartPOST_Recommendation(urlConnection, params, imageFile, coverImageFile);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
        return urlConnection;
    }

    /**
     * The map is turned into a single JSON object and written as UTF-8. Unlike the query and
     * multipart paths, no "build_version" entry is added here.
     */
    private static void setParamsForPOST(HttpURLConnection urlConnection, HashMap<String, Object> params) throws UnknownHostException, ConnectException {
        // Runs first so JSONObject sees strings instead of Boolean and Date objects; this changes
        // the caller's map, nested maps included.
        convertAndFormatBooleanAndDates(params);
        JSONObject jsonParams = new JSONObject(params);
        Log.d("setParamsForPOST", jsonParams.toString());
        try {
            // Opening the output stream connects; closing the writer ends the body, and the
            // response is read later through getResponse.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            bufferedWriter.write(jsonParams.toString());
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (UnknownHostException | ConnectException e) {
            throw e; // Pass it up
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites values in place, recursing into nested HashMaps. Booleans become "true" or "false",
     * Dates become UTC strings from TimeZoneUtil, and an ArrayList becomes its toString, for
     * example [1, 2] turns into the string "[1, 2]". Null values are skipped.
     */
    private static void convertAndFormatBooleanAndDates(HashMap<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() == null) {
                continue;
            }
            // Exact class checks are used, so a subclass of Date or another Map type does not
            // match any branch.
            if (entry.getValue().getClass() == Boolean.class) {
                params.put(key, entry.getValue().toString());
            } else if (entry.getValue().getClass() == Date.class) {
                params.put(key, TimeZoneUtil.getUTCStringFromLocalTime(((Date) entry.getValue())));
            } else if (entry.getValue().getClass() == HashMap.class) {
                convertAndFormatBooleanAndDates(((HashMap) entry.getValue()));
            } else if (entry.getValue().getClass() == ArrayList.class) {
                // The list is stored under the cleaned key, so a key with a non-breaking space
                // gets a second entry and the old one stays.
                params.put(cleanUnicode(entry.getKey()), entry.getValue().toString());
            } else {
                // Strings, Integers and any other type land here: they are logged and left
                // unchanged in the map.
                System.out.println("Unknown value type in " + entry.getKey());
            }
        }
    }

    /**
     * Flattens the params and writes them as a multipart form in UTF-8, in browser-compatible
     * mode, followed by the optional image. Text values are sent as text/plain parts, and dates as
     * UTC strings.
     */
    private static void setParamsForMultipartPOST(HttpURLConnection urlConnection, HashMap<String, Object> params, File imageFile) throws UnknownHostException, ConnectException {

        // Adds "build_version" to the caller's map, so it is sent as one more form field.
        addInfo(params);

        // Flattening turns nested maps into bracketed keys, so each loop pass below sees only
        // plain values.
        HashMap<String, Object> param = flattenParamsList("", params, false);

        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));

            Iterator it = param.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Keys are cleaned of non-breaking spaces; a null key becomes an empty part name.
                String key = pair.getKey() == null ? "" : cleanUnicode((String) pair.getKey());
                if (pair.getValue() == null) {
                    // A null value becomes an empty text part, named by the raw key rather than
                    // the cleaned one.
                    multipartEntityBuilder.addTextBody((String) pair.getKey(), "");
                } else if (pair.getValue().getClass() == String.class || pair.getValue().getClass() == Boolean.class || pair.getValue().getClass() == Integer.class) {
                    String value = cleanUnicode(pair.getValue().toString());
                    Log.println(cleanUnicode(pair.getKey().toString()) + " = " + value);
                    multipartEntityBuilder.addTextBody(key, value, ContentType.create("text/plain", MIME.UTF8_CHARSET));
                } else if (pair.getValue().getClass() == Date.class) {
                    String value = TimeZoneUtil.getUTCStringFromLocalTime((Date)pair.getValue());
                    Log.println(cleanUnicode(pair.getKey().toString()) + " = " + value);
                    multipartEntityBuilder.addTextBody(key, value);
                } else if (pair.getValue().getClass() == HashMap.class) {
                    JSONObject json = new JSONObject(param);
                    StringBody sb = new StringBody(json.toString(), ContentType.create("application/json", MIME.UTF8_CHARSET));

                    multipartEntityBuilder.addPart(key, sb);
                }
                // Removes each entry from the flattened copy as it is handled; the caller's map is
                // left with its entries.
                it.remove();
            }

            //Add image file binary.
            if (imageFile != null) {
                // The file is sent as a binary part; the builder takes the file name and a default
                // binary content type.
                multipartEntityBuilder.addBinaryBody("image", imageFile);
            }

            HttpEntity httpEntity = multipartEntityBuilder.build();

            // Must come before getOutputStream, because request headers can no longer be set once
            // the connection is open; the value carries the part boundary.
            urlConnection.setRequestProperty(httpEntity.getContentType().getName(), httpEntity.getContentType().getValue());

            Log.println("Entity: " + httpEntity.getContentType().getName() + ", " + httpEntity.getContentType().getValue());
            Log.println("Entity Encoding: " + httpEntity.getContentEncoding());


            // The whole entity is streamed, then the stream is closed to end the request body.
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            httpEntity.writeTo(os);
            os.flush();
            os.close();

            // Reading the header fields makes the connection fetch the response headers, so the
            // server has replied by the time this loop logs them.
            Iterator iterator = urlConnection.getHeaderFields().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Log.println(entry.getKey() + " = " + entry.getValue());
            }

        } catch (UnknownHostException | ConnectException e) {
            throw e; // Pass it up
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setParamsForMultipartPOST; only the file part names differ, and there may be
     * two files.
     */
    private static void setParamsForMultipartPOST_Recommendation(HttpURLConnection urlConnection, HashMap<String, Object> params, File imageFile, File coverImageFile) throws UnknownHostException, ConnectException {

        addInfo(params);

        HashMap<String, Object> param = flattenParamsList("", params, false);

        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));

            Iterator it = param.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                String key = pair.getKey() == null ? "" : cleanUnicode((String) pair.getKey());
                if (pair.getValue() == null) {
                    multipartEntityBuilder.addTextBody((String) pair.getKey(), "");
                } else if (pair.getValue().getClass() == String.class || pair.getValue().getClass() == Boolean.class || pair.getValue().getClass() == Integer.class) {
                    String value = cleanUnicode(pair.getValue().toString());
                    Log.println(cleanUnicode(pair.getKey().toString()) + " = " + value);
                    multipartEntityBuilder.addTextBody(key, value, ContentType.create("text/plain", MIME.UTF8_CHARSET));
                } else if (pair.getValue().getClass() == Date.class) {
                    String value = TimeZoneUtil.getUTCStringFromLocalTime((Date)pair.getValue());
                    Log.println(cleanUnicode(pair.getKey().toString()) + " = " + value);
                    multipartEntityBuilder.addTextBody(key, value);
                } else if (pair.getValue().getClass() == HashMap.class) {
                    JSONObject json = new JSONObject(param);
                    StringBody sb = new StringBody(json.toString(), ContentType.create("application/json", MIME.UTF8_CHARSET));

                    multipartEntityBuilder.addPart(key, sb);
                }
                it.remove();
            }

            //Add image file binary.
            if (imageFile != null) {
                // Each file part is added only when its File is not null, so either or both may be
                // left out.
                multipartEntityBuilder.addBinaryBody("vendor_image", imageFile);
            }
            if (coverImageFile != null) {
                multipartEntityBuilder.addBinaryBody("vendor_cover_image", coverImageFile);
            }

            HttpEntity httpEntity = multipartEntityBuilder.build();

            urlConnection.setRequestProperty(httpEntity.getContentType().getName(), httpEntity.getContentType().getValue());

            Log.println("Entity: " + httpEntity.getContentType().getName() + ", " + httpEntity.getContentType().getValue());
            Log.println("Entity Encoding: " + httpEntity.getContentEncoding());

            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            httpEntity.writeTo(os);
            os.flush();
            os.close();

            Iterator iterator = urlConnection.getHeaderFields().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Log.println(entry.getKey() + " = " + entry.getValue());
            }

        } catch (UnknownHostException | ConnectException e) {
            throw e; // Pass it up
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the status code, then the body: for 400 and above the error stream goes into the error
     * field, and otherwise the input stream goes into the response field. The other text field
     * stays empty. An IOException while reading returns null, so callers must check for it.
     */
    public static Util.Response getResponse(HttpURLConnection urlConnection) {
        try {
            int responseCode = urlConnection.getResponseCode();
            String response = "";
            String error = "";
            // Error statuses are read from getErrorStream, because the input stream is not used
            // for them.
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) { // HTTP 400 and Above - Client Error and Server Error
                InputStream errorStream = urlConnection.getErrorStream();
                // getErrorStream may be null, for example when the server sent no body, so null
                // becomes an empty error text.
                error = (errorStream == null) ? "" : convertStreamToString(errorStream);
            } else {
                response = convertStreamToString(urlConnection.getInputStream());
            }
            Util.Response resp = new Util.Response(responseCode, error, response);
            return resp;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the unread input stream inside the response, so the caller must read and close it.
     * The error text is always empty, whatever the status.
     */
    public static Util.ByteResponse getByteResponse(HttpURLConnection urlConnection) {
        try {
            int responseCode = urlConnection.getResponseCode();
            String error = "";
            Util.ByteResponse resp = new Util.ByteResponse(responseCode, error, urlConnection.getInputStream());
            return resp;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a whole file into a new array. Files longer than Integer.MAX_VALUE bytes are refused,
     * and a file that ends early throws an IOException.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        // Get the size of the file
        long length = file.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            // File is too large
            throw new IOException("File is too large!");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;

        InputStream is = new FileInputStream(file);
        try {
            // read may return fewer bytes than asked, so the loop goes on until the array is full
            // or read returns -1; a 10-byte file read as 6 and then 4 ends with offset 10.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
        } finally {
            is.close();
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // Reached when the file hit end of stream early, for example when it shrank after
            // length() was read.
            throw new IOException("Could not completely read file "
                    + file.getName());
        }

        return bytes;
    }

    /**
     * Joins all lines, adding "\n" after each one, so "\r\n" endings become "\n" and a one-line
     * body still ends with a newline. The stream is always closed. A read error is printed and the
     * text read so far is returned.
     */
    public static String convertStreamToString(InputStream stream) {
        // No charset is given, so the bytes are decoded with the platform default.
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder responseStrBuilder = new StringBuilder();

        String inputStr;
        try {
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return responseStrBuilder.toString();
    }

    /**
     * Produces key=value pairs joined by "&", after adding build_version and flattening nested
     * maps. Only values are URL-encoded: {"q":"a b"} gives q=a+b and build_version= in HashMap
     * order, which is not fixed.
     */
    public static String buildQueryString(HashMap<String, Object> params) {

        // Adds "build_version" to the caller's map as a side effect.
        addInfo(params);

        HashMap<String, Object> param = flattenParamsList("", params, false);

        StringBuilder queryStringBuilder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, Object> pair : param.entrySet()) {
            if (first)
                first = false;
            else
                queryStringBuilder.append("&");
            try {
                // Null gives an empty value, a Date gives its UTC string and anything else its
                // toString; after flattening, values are mostly Strings already.
                String value = (pair.getValue() == null) ? "" : (pair.getValue().getClass() != Date.class) ? pair.getValue().toString() : TimeZoneUtil.getUTCStringFromLocalTime(((Date) pair.getValue()));
                Log.d("Key", pair.getKey());
                Log.d("Value", value);


                Boolean isEncode = true;

                if (isEncode) {
                    queryStringBuilder.append(cleanUnicode(pair.getKey()));
                } else {
                    queryStringBuilder.append(cleanUnicode(pair.getKey()));
                }

                queryStringBuilder.append("=");
                if (isEncode) {
                    // URLEncoder writes a space as "+" and a non-ASCII character as
                    // percent-encoded UTF-8 bytes.
                    queryStringBuilder.append(URLEncoder.encode(cleanUnicode(value), "UTF-8"));
                } else {
                    queryStringBuilder.append(cleanUnicode(value));
                }
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        return queryStringBuilder.toString();
    }

    /**
     * Turns nested maps into one flat map with bracketed keys. At the top level
     * {"user":{"name":"x"}} becomes the key "[user][name]" with value "x". Numbers and booleans
     * become strings, Dates become UTC strings, ArrayLists their toString, and nulls stay null.
     * With encode set to true, scalar values are URL-encoded.
     */
    private static HashMap<String, Object> flattenParamsList(String tag, HashMap<String, Object> params, boolean encode) {
        HashMap<String, Object> result = new HashMap<>();
        boolean first = true;

        for (Map.Entry<String, Object> pair : params.entrySet()) {
            if (first) first = false;

            String key = pair.getKey();

            // At the top level the tag is empty and the key stays bare; inside a nested call it is
            // wrapped in brackets.
            String index = (tag.length() == 0) ? "%s" : "[%s]";

            String tagWithKey = tag + String.format(index, key);

            try {
                if (pair.getValue() == null) {
                    result.put(cleanUnicode(tagWithKey), null);
                } else if (pair.getValue().getClass() == String.class || pair.getValue().getClass() == Boolean.class || pair.getValue().getClass() == Integer.class
                        || pair.getValue().getClass() == Long.class || pair.getValue().getClass() == Double.class || pair.getValue().getClass() == Float.class) {
                    String value;
                    if (encode) {
                        value = URLEncoder.encode(pair.getValue().toString(), "UTF-8");
                    } else {
                        value = pair.getValue().toString();
                    }
                    result.put(cleanUnicode(tagWithKey), value);
                } else if (pair.getValue().getClass() == Date.class) {
                    String time = TimeZoneUtil.getUTCStringFromLocalTime(((Date) pair.getValue()));
                    result.put(cleanUnicode(tagWithKey), time);
                } else if (pair.getValue().getClass() == HashMap.class) {
                    // The nested call gets only the bracketed key as its tag, not the tag built so
                    // far.
                    index = String.format("[%s]", key);
                    result.putAll(flattenParamsList(index, ((HashMap<String, Object>) pair.getValue()), encode));
                } else if (pair.getValue().getClass() == ArrayList.class) {
                    // A list is added under its key without the bracket tag.
                    result.put(cleanUnicode(pair.getKey()), pair.getValue().toString());
                } else {
                    System.out.println("Unknown value type in " + pair.getKey());
                }
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds a new map with the same keys, non-breaking spaces cleaned from keys and string
     * values, and dates as UTC strings. JSONObject values become their JSON text, and nested
     * HashMaps are recursed into. Values of other types are dropped. Despite the name, nothing is
     * percent-encoded here.
     */
    public static HashMap<String, Object> urlEncodeParamValues(HashMap<String, Object> params) {

        // Works on a shallow copy, so adding build_version and removing entries below leave the
        // caller's map as it was.
        params = (HashMap<String, Object>) params.clone();

        addInfo(params);

        HashMap<String, Object> output = new HashMap<>(params.size());

        try {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                if (pair.getValue() == null) {
                    output.put(cleanUnicode((String) pair.getKey()), null);
                    Log.println(pair.getKey() + " = ");
                } else if (pair.getValue().getClass() == String.class || pair.getValue().getClass() == Boolean.class || pair.getValue().getClass() == Integer.class) {
                    String value = pair.getValue().toString();
                    output.put(cleanUnicode((String) pair.getKey()), cleanUnicode(value));
                    Log.println(pair.getKey() + " = " + value);
                } else if (pair.getValue().getClass() == Date.class) {
                    String time = TimeZoneUtil.getUTCStringFromLocalTime(((Date) pair.getValue()));
                    output.put(cleanUnicode((String) pair.getKey()), cleanUnicode(time));
                    Log.println(pair.getKey() + " = " + time);
                } else if (pair.getValue().getClass() == JSONObject.class) {
                    String json = cleanUnicode(pair.getValue().toString());
                    Log.println(cleanUnicode(pair.getKey().toString()) + " = " + json);
                    output.put(cleanUnicode((String) pair.getKey()), cleanUnicode(json));
                } else if (pair.getValue().getClass() == HashMap.class) {
                    HashMap<String, Object> p = ((HashMap<String, Object>) pair.getValue());
                    // The nested map stays a map in the output after the recursive call, which
                    // also gets its own build_version entry.
                    output.put(cleanUnicode((String) pair.getKey()), urlEncodeParamValues(p));
                    Log.println(pair.getKey() + " = " + p.toString());
                }
                // Removes from the copy only; a failure partway returns the entries converted so
                // far.
                it.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Swaps each non-breaking space (U+00A0) for a plain space; a null argument throws
     * NullPointerException.
     */
    public static String cleanUnicode(String str) {
        return str.replace("\u00A0", " ");
    }

    /**
     * Opens an HTTPS connection whose TLS checks accept only server chains that lead to the single
     * certificate read from the app asset "gd_bundle.crt". It loads that certificate, stores it in
     * an empty KeyStore, and builds a TrustManagerFactory and a TLS SSLContext from it. The URL
     * must be https, since the connection is cast to HttpsURLConnection. Most failures are printed
     * and give null.
     */
    public static HttpsURLConnection handleCertificate(URL url) throws UnknownHostException, ConnectException {
        HttpsURLConnection urlConnection = null;

// --------------------Trust the bundled CA certificate here------------------------
        // Load CAs from an InputStream
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        Certificate ca = null;
        InputStream caInput = null;
        try {
            // The asset is read through the application context, so this only works once
            // MyApplication has a context.
            caInput = MyApplication.getContext().getAssets().open("gd_bundle.crt");
            if (cf != null) {
                ca = cf.generateCertificate(caInput);
                Log.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            }
        } catch (CertificateException | IOException e) {
            e.printStackTrace();
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

// Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(keyStoreType);
            try {
                // Loading with null creates an empty store in memory, which is needed before any
                // entry can be set.
                keyStore.load(null, null);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            // The store then holds one entry under the alias "ca".
            keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = null;

            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

// Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers and the default random source are used; only the trust managers come
            // from the store.
            context.init(null, tmf.getTrustManagers(), null);
// -------------------------------------------------------------------------------


            urlConnection = (HttpsURLConnection) url.openConnection();

            // The socket factory is set before connecting, so this TLS setup applies to this
            // connection only.
            urlConnection.setSSLSocketFactory(context.getSocketFactory());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return urlConnection;
    }

    /**
     * Every query string, multipart form and urlEncodeParamValues result carries this empty
     * "build_version" field, and the map given here is changed.
     */
    private static void addInfo(HashMap<String, Object> params) {
        params.put("build_version", "");
    }
}
