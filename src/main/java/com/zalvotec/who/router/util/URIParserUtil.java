package com.zalvotec.who.router.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.router.util.URIParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class URIParserUtil {

    /**
     * Query key of the Base64 JSON parameter block; parseUriInfoObjToUriParams skips it when
     * copying the remaining plain query parameters.
     */
    public static final String PARAME_INFO="_info";

    public static String assemblyUriWithHost(String uri){
        try {
            Uri u = Uri.parse(uri);
            String scheme = u.getScheme();
            String host = u.getHost();
            String path = uri;
            if(!URIProtocol.WANBA_HOST.equals(host)){
                StringBuffer sb = new StringBuffer(uri);
                sb.insert(scheme.length()+3,URIProtocol.WANBA_HOST+"/");
                path = sb.toString();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URIProtocol.WANBA_TARGET_NOTFOUND;
    }

    /**
     * 把普通的Uri组装上一个通用参数1=1
     * @param uri
     * @return
     */
    public static String assemblyUriWithGenericParam(String uri){
        // Empty input gives "", not the not-found marker.
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        try {
            StringBuffer sb = new StringBuffer(uri);
            if (!sb.toString().contains("?")) {
                sb.append("?1=1");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URIProtocol.WANBA_TARGET_NOTFOUND;
    }

    /**
     * Inserts the host as assemblyUriWithHost does, then appends each map entry as "&key=value" in
     * the map's iteration order. A null or empty map leaves the URI without the placeholder, and
     * keys are never encoded.
     */
    public static String assemblyUriWithHostAndParams(String uri,Map<String,String> params) {
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        try {
            Uri u = Uri.parse(uri);
            String scheme = u.getScheme();
            String host = u.getHost();
            String finalUri = uri;
            if (!URIProtocol.WANBA_HOST.equals(host)) {
                StringBuffer sb = new StringBuffer(uri);
                sb.insert(scheme.length() + 3, URIProtocol.WANBA_HOST + "/");
                finalUri = sb.toString();
            }
            StringBuffer sb = new StringBuffer(finalUri);
            if(params!=null&&params.size()>0){
                if (!sb.toString().contains("?")) {
                    sb.append("?1=1");
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if(!TextUtils.isEmpty(entry.getValue())&&(entry.getValue().startsWith("http://")||entry.getValue().startsWith("https://")||entry.getValue().contains("#"))){
                        String v = URLEncoder.encode(entry.getValue(), "UTF-8");
                        String vString = v.replaceAll("\\+", "%20");
                        sb.append("&");
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(vString);
                    }else {
                        sb.append("&");
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(entry.getValue());
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URIProtocol.WANBA_TARGET_NOTFOUND;

    }

    /**
     * 获取uri info 部分信息，返回json格式的串
     * @param intentData
     */
    public static String getParamInfo(Uri intentData) {
        String parameInfo = intentData.getQueryParameter(PARAME_INFO);
        if(!TextUtils.isEmpty(parameInfo)) {
            try {
                // Query decoding turns "+" in the Base64 text into spaces, so spaces are switched
                // back to "+" before decoding; invalid Base64 makes Base64.decode throw, which
                // gives "".
                String replacedParameInfo = parameInfo.replaceAll(" ", "+");
                byte[] b = Base64.decode(replacedParameInfo, Base64.DEFAULT);
                return new String(b);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Input that Gson rejects, or maps to null (such as an empty string), yields a new empty
     * URIParams, so callers never receive null.
     */
    public static URIParams getParamsInfoObj(String info_json){
        URIParams baseURIParams = null;
        try {
            Gson gson = new Gson();
            baseURIParams = gson.fromJson(info_json,URIParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(baseURIParams == null){
            baseURIParams = new URIParams();
        }
        return baseURIParams;
    }

    public static String getNoParamsUri(String uri){
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        return uri.split("\\?")[0];
    }

    public static  String parseUriInfoObjToUriParams(String uri){
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        try {
            Uri u = Uri.parse(uri);
            String jsonStr = getParamInfo(u);
            if (TextUtils.isEmpty(jsonStr)){
                return uri;
            }
            Map<String, String> params = new HashMap<>();
            try {
                Gson gson = new Gson();
                params = gson.fromJson(jsonStr, new TypeToken<Map<String, String>>() {}.getType());
            } catch (JsonSyntaxException e) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Iterator<String> keys = jsonObject.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        Object value = jsonObject.opt(key);
                        if (value != null) {
                            String vstr = value.toString();
                            try {
                                if(vstr.contains("#")){
                                    vstr = URLEncoder.encode(vstr, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                            params.put(key, vstr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Gson returns null for the JSON text "null".
            if(params == null){
                params = new HashMap<>();
            }
            Set<String> queryParameterNames = u.getQueryParameterNames();
            if (queryParameterNames!=null&&queryParameterNames.size()>0){
                for (String queryParameterName : queryParameterNames) {
                    if(!TextUtils.isEmpty(queryParameterName)&& !TextUtils.equals(PARAME_INFO,queryParameterName)){
                        // Plain query parameters are put after the JSON keys, so they replace
                        // same-named keys. Because Uri.encode escapes ":", "/" and "#", these
                        // values no longer match the URL check in assemblyUriWithHostAndParams and
                        // are not encoded twice.
                        params.put(queryParameterName,Uri.encode(u.getQueryParameter(queryParameterName)));
                    }
                }
            }
            return assemblyUriWithHostAndParams(getNoParamsUri(uri),params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URIProtocol.WANBA_TARGET_NOTFOUND;
    }

    /**
     * Builds "k1=v1&k2=v2" with no leading "?". Keys and values go in raw, except values
     * containing "#", which are URL-encoded. A JSON null becomes the text "null", and invalid JSON
     * yields "".
     */
    public static String parseJsonStrToUriParams(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return "";
        }
        try {
            StringBuffer sb = new StringBuffer();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> keys = jsonObject.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    Object value = jsonObject.opt(key);
                    if (value != null) {
                        String vstr = value.toString();
                        try {
                            if(vstr.contains("#")){
                                vstr = URLEncoder.encode(vstr, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        sb.append(key);
                        sb.append("=");
                        sb.append(vstr);
                        if(keys.hasNext()){
                            sb.append("&");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A substring test on the host-normalised form, so TARGET_URI_SHOWWAITING is matched against
     * the URI with WANBA_HOST inserted.
     */
    public static boolean isDeulShowWaitingUri(String uri){
        String uriWithHost = assemblyUriWithHost(uri);
        if(TextUtils.isEmpty(uriWithHost)){
            return false;
        }else if(uriWithHost.contains(URIProtocol.TARGET_URI_SHOWWAITING)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Applies the same space-to-plus and Base64 steps as getParamInfo, after host normalisation,
     * which leaves the query untouched.
     */
    public static String getUriParamInfo(String uri) {
        uri=assemblyUriWithHost(uri);
        Uri intentData = Uri.parse(uri);
        String str = intentData.getQueryParameter(PARAME_INFO);
        if(!TextUtils.isEmpty(str)) {
            try {
                String replace = str.replaceAll(" ", "+");
                byte[] b = Base64.decode(replace, Base64.DEFAULT);
                return new String(b);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Without `_info`, returns every plain query parameter, already decoded. With `_info`, returns
     * only the JSON keys, dropping the other parameters and URL-encoding values that contain "#".
     * Returns null for a null URI, an empty or undecodable `_info`, or an unexpected exception,
     * and an empty map when there is no query or the JSON is malformed.
     */
    public static Map<String, String> parseUriParams2Map(Uri intentData) {
        if (intentData == null) {
            return null;
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                Set<String> queryParameterNames = intentData.getQueryParameterNames();
                if (queryParameterNames != null && queryParameterNames.size() > 0) {
                    String jsonstr;
                    if(queryParameterNames.contains(PARAME_INFO)){
                        jsonstr= getParamInfo(intentData);
                    }else{
                        for (String queryParameterName : queryParameterNames) {
                            if(!TextUtils.isEmpty(queryParameterName)){
                                params.put(queryParameterName,intentData.getQueryParameter(queryParameterName));
                            }
                        }
                       return params;
                    }
                    if (TextUtils.isEmpty(jsonstr)){
                        return null;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstr);
                        Iterator<String> keys = jsonObject.keys();
                        String key;
                        while (keys.hasNext()) {
                            key = keys.next();
                            Object value = jsonObject.opt(key);
                            if (value != null) {
                                String vstr = value.toString();
                                Log.d("TEST","TEST-----key:"+key+";value:"+vstr);
                                try {
                                    if(vstr.contains("#")){
                                        vstr = URLEncoder.encode(vstr, "UTF-8");
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                params.put(key, vstr);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return params;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static boolean isHttpUri(String uri){
        if (TextUtils.isEmpty(uri)){
            return false;
        }
        uri=assemblyUriWithHost(uri);
        Uri intentData = Uri.parse(uri);
        List<String> pathSegments = intentData.getPathSegments();
        return !pathSegments.isEmpty() && TextUtils.equals(pathSegments.get(0),"api") && TextUtils.equals(intentData.getLastPathSegment(),"v3");
    }
}
