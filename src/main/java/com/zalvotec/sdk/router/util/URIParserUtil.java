/*
 * Builds, normalizes and takes apart router URLs whose query may carry a Base64-encoded JSON
 * object under the _info key. addDefaultHost, and the same step repeated inside appendParams,
 * moves any foreign host into the path behind URIProtocol.DEFAULT_HOST. decodeInfoParam and
 * decodeInfoFromUrl unpack _info, mergeInfoParams flattens it with the plain query through
 * stripQuery and appendParams, and the getQueryMap variants return it as a map. Most methods catch
 * exceptions, print them and return "", null or URIProtocol.FALLBACK_URL instead.
 */
package com.zalvotec.sdk.router.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class URIParserUtil {
    /**
     * Query parameter carrying the Base64 JSON: the decoders read it, rebuildInfoUrl writes it,
     * and mergeInfoParams drops it after expanding it.
     */
    public static final String infoKey = "_info";

    public static String ensureQuery(String tempUrl){
        if(TextUtils.isEmpty(tempUrl)){
            return "";
        }
        try {
            StringBuffer paramsBuffer = new StringBuffer(tempUrl);
            if (!paramsBuffer.toString().contains("?")) {
                paramsBuffer.append("?1=1");
            }
            return paramsBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return URIProtocol.FALLBACK_URL;
    }


    public static String addDefaultHost(String linkUrl){
        try {
            Uri uri = Uri.parse(linkUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String defaultHost = URIProtocol.DEFAULT_HOST;
            if(!defaultHost.equals(host)) {
                StringBuffer urlBuffer = new StringBuffer(linkUrl)
                        .insert(scheme.length() + "://".length(), defaultHost + "/");
                return urlBuffer.toString();
            }
            return linkUrl;
        }catch (Exception e){
            e.printStackTrace();
        }
        return URIProtocol.FALLBACK_URL;
    }

    /**
     * After host normalization, each entry is appended as "&key=value" in the map's iteration
     * order, with "?1=1" added first when there is no query. A null or empty map returns just the
     * normalized URL.
     */
    public static String appendParams(String linkUrl, Map<String,String> map){
        if(TextUtils.isEmpty(linkUrl)){
            return "";
        }
        try {
            Uri uri = Uri.parse(linkUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String defaultHost = URIProtocol.DEFAULT_HOST;
            if (!defaultHost.equals(host)) {
                StringBuffer urlBuffer = new StringBuffer(linkUrl)
                        .insert(scheme.length() + "://".length(), defaultHost + "/");
                linkUrl = urlBuffer.toString();
            }
            StringBuffer paramsBuffer = new StringBuffer(linkUrl);
            if(map!=null&&map.size()>0){
                if (!paramsBuffer.toString().contains("?")) {
                    paramsBuffer.append("?1=1");
                }
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String temp = "";
                    // Values that are URLs or contain '#' are encoded so their characters cannot
                    // split this query or start a fragment. Other values go in verbatim, and a
                    // null value becomes the text null.
                    if (!TextUtils.isEmpty(entry.getValue()) && (entry.getValue().startsWith("http://") || entry.getValue().startsWith("https://") || entry.getValue().contains("#"))) {
                        String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                        // URLEncoder uses form encoding with '+' for spaces, so each '+' becomes
                        // %20. For example, "a b#" becomes "a+b%23" and then "a%20b%23".
                        temp = value.replaceAll("\\+","%20");
                        paramsBuffer.append("&");
                        paramsBuffer.append(entry.getKey());
                        paramsBuffer.append("=");
                        paramsBuffer.append(temp);
                    } else {
                        paramsBuffer.append("&");
                        paramsBuffer.append(entry.getKey());
                        paramsBuffer.append("=");
                        paramsBuffer.append(entry.getValue());
                    }
                }
            }
            return paramsBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return URIProtocol.FALLBACK_URL;
    }

    public static String rebuildInfoUrl(String linkUrl){
        String infoString = decodeInfoFromUrl(linkUrl);
        String uriUrl = addDefaultHost(linkUrl);
        Uri uri = Uri.parse(uriUrl);
        String path = uri.getPath();
        String resultString = uri.getScheme() + ":/" + path + "?_info="
                + Uri.encode(Base64.encodeToString(infoString.getBytes(), Base64.NO_WRAP));
        return resultString;
    }

    /**
     * Returns the text before the first '?'. A URL without '?' comes back whole.
     */
    public static String stripQuery(String linkUrl){
        if(TextUtils.isEmpty(linkUrl)){
            return "";
        }
        return linkUrl.split("\\?")[0];
    }

    /**
     * A missing or empty _info, or text that is not valid Base64, yields "". Bytes are read with
     * the platform default charset.
     */
    public static String decodeInfoParam(Uri uri){
        String encodeInfo = uri.getQueryParameter(infoKey);
        if (!TextUtils.isEmpty(encodeInfo)) {
            try {
                // Android's getQueryParameter decodes '+' to a space, which would corrupt the
                // Base64, so spaces are turned back into '+'.
                encodeInfo = encodeInfo.replaceAll(" ", "+");
                byte[] encodeInfoByte = Base64.decode(encodeInfo, Base64.DEFAULT);
                String paramString = new String(encodeInfoByte);
                return paramString;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Never returns null: Gson yields null for null or empty input, and malformed JSON throws, and
     * both cases fall back to an empty URIParams.
     */
    public static URIParams parseParams(String json){
        URIParams params = null;
        try {
            params = new Gson().fromJson(json, URIParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(params==null){
            return new URIParams();
        }
        return params;
    }

    /**
     * Same decoding as decodeInfoParam, but on a string run through addDefaultHost first, so a URL
     * it rejects is read as FALLBACK_URL.
     */
    public static String decodeInfoFromUrl(String url){
        url = addDefaultHost(url);
        Uri uri = Uri.parse(url);
        String encodeInfo = uri.getQueryParameter(infoKey);
        if (!TextUtils.isEmpty(encodeInfo)) {
            try {
                encodeInfo = encodeInfo.replaceAll(" ", "+");
                byte[] encodeInfoByte = Base64.decode(encodeInfo, Base64.DEFAULT);
                String paramString = new String(encodeInfoByte);
                return paramString;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Normalization runs before the emptiness test, so empty or unparseable input is judged as
     * FALLBACK_URL. Otherwise this is a plain substring match on the whole URL, query included.
     */
    public static boolean isProtocolUrl(String url){
        url = addDefaultHost(url);
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(url.contains(URIProtocol.PROTOCOL_KEYWORD)){
            return true;
        }
        return false;
    }

    public static boolean isApiV3Url(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        url = addDefaultHost(url);
        Uri uri = Uri.parse(url);
        String firstPath = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        String lastPath = uri.getLastPathSegment();
        return TextUtils.equals(firstPath,"api") && TextUtils.equals(lastPath,"v3");
    }


    /**
     * Produces "k=v&k2=v2" with no leading '?', in JSONObject key order, and nested values become
     * their JSON text. {"a":1,"b":"x#y"} gives "a=1&b=x%23y". Invalid JSON is caught inside and
     * yields "".
     */
    public static String jsonToQuery(String json){
        if(TextUtils.isEmpty(json)){
            return "";
        }
        try {
            StringBuffer paramsBuffer = new StringBuffer();
            try {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> iterator = jsonObj.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    Object object = jsonObj.opt(key);
                    if(object!=null) {
                        String value = object.toString();
                        try {
                            if (value.contains("#")) {
                                value = URLEncoder.encode(value, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        paramsBuffer.append(key);
                        paramsBuffer.append("=");
                        paramsBuffer.append(value);
                        if(iterator.hasNext()) {
                            paramsBuffer.append("&");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return paramsBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expands _info into ordinary pairs: the JSON becomes a map, other query parameters add or
     * overwrite their keys, and the URL is rebuilt without _info. A URL whose _info is absent or
     * undecodable is returned unchanged.
     */
    public static String mergeInfoParams(String linkUrl){
        if(TextUtils.isEmpty(linkUrl)){
            return "";
        }
        try {
            Uri uri = Uri.parse(linkUrl);
            String json = decodeInfoParam(uri);
            Map<String,String> queryParams = null;
            if(TextUtils.isEmpty(json)){
                return linkUrl;
            }else{
                // Preset so the fallback loop has a map to fill: when Gson throws, the assignment
                // never happens and this map survives.
                queryParams = new HashMap<>();
                try {
                    // Gson throws JsonSyntaxException on nested objects or arrays. The fallback
                    // then stores those values as JSON text and URL-encodes any value containing
                    // '#'.
                    queryParams = new Gson().fromJson(json,new TypeToken<Map<String,String>>(){}.getType());
                }catch (JsonSyntaxException e){
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        Iterator<String> iterator = jsonObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object object = jsonObj.opt(key);
                            if(object!=null) {
                                String value = object.toString();
                                try {
                                    if (value.contains("#")) {
                                        value = URLEncoder.encode(value, "UTF-8");
                                    }
                                } catch (UnsupportedEncodingException e2) {
                                    e2.printStackTrace();
                                }
                                queryParams.put(key, value);
                            }
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
            // Gson returns null when the decoded text is the JSON literal null.
            if(queryParams==null){
                queryParams = new HashMap<>();
            }
            Set<String> set = uri.getQueryParameterNames();
            if(set!=null&&set.size()>0){
                for(String str:set){
                    if(!TextUtils.isEmpty(str) && !TextUtils.equals(infoKey,str)) {
                        queryParams.put(str, Uri.encode(uri.getQueryParameter(str)));
                    }
                }
            }
            linkUrl = URIParserUtil.appendParams(URIParserUtil.stripQuery(linkUrl),queryParams);
            return linkUrl;
        }catch (Exception e){
            e.printStackTrace();
        }
        return URIProtocol.FALLBACK_URL;
    }

    /**
     * Returns null for a null URI, an empty or undecodable _info, or any exception, such as one
     * from a non-hierarchical URI. With _info, only its JSON pairs are returned and values
     * containing '#' are URL-encoded. A URI with no query gives an empty map.
     */
    public static Map<String, String> getQueryMap(Uri uri){
        if (uri == null) {
            return null;
        }
        try {
            Map<String, String> params = new HashMap<>();
            Set<String> dataList = uri.getQueryParameterNames();
            if (dataList != null && dataList.size() > 0) {
                if (dataList.contains(URIParserUtil.infoKey)) {
                    String json = URIParserUtil.decodeInfoParam(uri);
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    Map<String, String> map = new HashMap<>();
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        Iterator<String> iterator = jsonObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object object = jsonObj.opt(key);
                            if(object!=null) {
                                String value = object.toString();
                                try {
                                    if (value.contains("#")) {
                                        value = URLEncoder.encode(value, "UTF-8");
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                map.put(key, value);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return map;
                } else {
                    String tempStr = "";
                    try {
                        if (uri.toString().contains("#")) {
                            tempStr = URLEncoder.encode("#", "UTF-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    uri = Uri.parse(uri.toString().replaceAll("#", tempStr));
                    for (String dk : dataList) {
                        if (!TextUtils.isEmpty(dk)) {
                            params.put(dk, uri.getQueryParameter(dk));
                        }
                    }
                }
            }
            return params;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getQueryMap without any '#' handling: _info values stay plain, and anything after '#'
     * counts as fragment and is left out.
     */
    public static Map<String, String> getQueryMapSimple(Uri uri){
        if (uri == null) {
            return null;
        }
        try {
            Map<String, String> params = new HashMap<>();
            Set<String> dataList = uri.getQueryParameterNames();
            if (dataList != null && dataList.size() > 0) {
                if (dataList.contains(URIParserUtil.infoKey)) {
                    String json = URIParserUtil.decodeInfoParam(uri);
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    Map<String, String> map = new HashMap<>();
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        Iterator<String> iterator = jsonObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object object = jsonObj.opt(key);
                            if(object!=null) {
                                String value = object.toString();
                                map.put(key, value);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return map;
                } else {
                    for (String dk : dataList) {
                        if (!TextUtils.isEmpty(dk)) {
                            params.put(dk, uri.getQueryParameter(dk));
                        }
                    }
                }
            }
            return params;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
