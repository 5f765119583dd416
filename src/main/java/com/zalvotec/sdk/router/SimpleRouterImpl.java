package com.zalvotec.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.router.util.URIProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 自身的路由方式
 *
 */

class SimpleRouterImpl extends AbstractRouter implements Router {

    private SimpleRouterImpl() {
    }

    private static SimpleRouterImpl instance;


    /**
     * Created on the first call and reused for every later call.
     */
    public static SimpleRouterImpl getInstance() {
        if (instance == null) {
            instance = new SimpleRouterImpl();
        }
        return instance;
    }

    @Override
    public void openPushUrl(final Context context, String pushUrlOld) {
        if (TextUtils.isEmpty(pushUrlOld) || TextUtils.equals(pushUrlOld, "wanba://nojump/nojump")) {
            return;
        }
        // The scheme string selects the branch; schemes are matched exactly, so "HTTP" falls to
        // default and does nothing.
        String schem = Uri.parse(pushUrlOld).getScheme();
        switch (schem) {
            case "wanba":
                super.openPushUrl(context, URIParserUtil.addDefaultHost(pushUrlOld));
                break;
            case "http":
            case "https":
                // 网页地址编码后作为url参数交给网页路由打开
                StringBuffer sb = new StringBuffer(URIProtocol.PROTOCOL_WEB_VIEW);
                if (!sb.toString().contains("?")) {
                    sb.append("?1=1");
                }
                try {
                    // Encoding stops the page's own "?", "&" and "=" from being read as parameters
                    // of the web-view route; if encoding fails, the raw URL is appended.
                    pushUrlOld = URLEncoder.encode(pushUrlOld, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
                sb.append("url");
                sb.append("=");
                sb.append(pushUrlOld);
                super.openPushUrl(context, sb.toString());
                break;
            default:
                break;
        }
    }


    @Override
    public void openActivityForResult(Activity activity, String pushUrlOld, int requestCode) {
        if (TextUtils.isEmpty(pushUrlOld) || TextUtils.equals(pushUrlOld, "wanba://nojump/nojump")) {
            return;
        }
        String schem = Uri.parse(pushUrlOld).getScheme();
        switch (schem) {
            case "wanba":
                pushUrlOld = URIParserUtil.addDefaultHost(pushUrlOld);
                // A requestCode of -1 means the caller wants no result, so a plain open is used.
                if (requestCode != -1)
                    super.openActivityForResult(activity, pushUrlOld, requestCode);
                else
                    super.openPushUrl(activity, pushUrlOld);
                break;
            case "http":
            case "https":
                StringBuffer sb = new StringBuffer(URIProtocol.PROTOCOL_WEB_VIEW);
                if (!sb.toString().contains("?")) {
                    sb.append("?1=1");
                }
                try {
                    pushUrlOld = URLEncoder.encode(pushUrlOld, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
                sb.append("url");
                sb.append("=");
                sb.append(pushUrlOld);
                String pushUrl = sb.toString();
                // Same -1 rule as the "wanba" branch, applied to the wrapped web-view URL.
                if(requestCode != -1){
                    super.openActivityForResult(activity,pushUrl,requestCode);
                }else{
                    super.openPushUrl(activity,pushUrl);
                }
                break;
            default:
                break;
        }
    }

}
