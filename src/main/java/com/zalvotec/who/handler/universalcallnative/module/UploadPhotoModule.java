/*
 * Lets a web page pick one local image and returns it in the form chosen by "imageType".
 * uploadPhoto reads the type, defaulting to 1, and requires a BaseActivity. pickImage opens the
 * picker, and its compress callback hands the chosen path to dispatchResult. dispatchResult either
 * uploads the file to Qiniu (type 1), inlines it as a base64 data URL (type 2) or returns the path
 * itself (type 3). Success replies are built either by callbackUrl or by the upload handler.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择一张本地图片, 按 imageType 回调给网页, 需要是 BaseActivity
 * <p>
 * callBackFunction 返回值: {"code":0,"url":[...]}
 * 1 -> 上传七牛后的地址
 * 2 -> "data:<mimeType>;base64,<data>"
 * 3 -> 本地路径
 */

public class UploadPhotoModule {
    public static final String MODULE_NAME = "UploadPhoto";

    public static void uploadPhoto(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, Object callBackFunction) {
        // A context that is not a BaseActivity, or a null bean, does nothing, and the page gets no
        // callback.
        if (context instanceof BaseActivity && h5InteractiveWithNativeBean != null) {
            int imageType = 1;
            try {
                // A missing or non-numeric imageType throws here. The exception is printed and the
                // default 1 (Qiniu upload) stays.
                imageType = h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("imageType").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 1: 七牛 2: base64 3: 本地路径
            BaseActivity activity = (BaseActivity) context;
            pickImage(imageType, activity, callBackFunction);
        }
    }

    /**
     * The parameters are final because the anonymous compress listener below captures them.
     */
    private static void pickImage(final int imageType, final BaseActivity activity, final Object callBackFunction) {
        // Single-select picker. Both compress callbacks use only the first path. Without a network
        // a Qiniu upload shows a toast and the page receives no callback.
        WanbaPickerImage.from((Activity) activity)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setCountableOptions(false, 1, 4)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResult(String s) {
                        // A null path from the compressor is ignored, which leaves the page
                        // without a reply.
                        if (s != null) {
                            // Only type 1 needs the network, so types 2 and 3 still work offline.
                            if (imageType != 1 || NetworkUtils.isNetworkAvailable(activity))
                                dispatchResult(imageType, s, callBackFunction);
                            else
                                activity.showToast(activity.getString(R.string.tips_network_error));
                        }
                    }

                    @Override
                    public void onCompressResults(List<String> list) {
                        // An empty result list sends nothing back to the page.
                        if (list.size() > 0) {
                            if (imageType != 1 || NetworkUtils.isNetworkAvailable(activity))
                                dispatchResult(imageType, list.get(0), callBackFunction);
                            else
                                activity.showToast(activity.getString(R.string.tips_network_error));
                        }
                    }
                })
                .build()
                .start();
    }

    private static void dispatchResult(int imageType, String filepath, Object callBackFunction) {
        // Types other than 1, 2 and 3 fall to default, and the page's callback never fires.
        switch (imageType) {
            case 1:
                uploadToQiniu(filepath, callBackFunction);
                break;
            case 2:
                String data = encodeFileToBase64(filepath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the image header. No bitmap
                // is allocated, but outMimeType is filled in, for example "image/jpeg" for a JPEG
                // file.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, options);
                // The value sent looks like "data:image/png;base64,<encoded bytes>", built from
                // the header's MIME type and the file's Base64 text.
                callbackUrl(callBackFunction, "data:" + options.outMimeType + ";base64," + data);
                break;
            case 3:
                // The page receives the local file path exactly as the picker produced it.
                callbackUrl(callBackFunction, filepath);
                break;
            default:
                break;
        }
    }

    /**
     * On success the page gets {"code":0,"url":[fullUrl]}. On failure the tips dialog is
     * dismissed and the page gets {"code":1}.
     */
    private static void uploadToQiniu(String filePath, final Object callBackFunction) {
        QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String s) {
                // onUploaded receives the upload result first. getFullUrl then turns that result
                // into the address placed in the url array.
                QiniuUtils.onUploaded(s);
                String util = QiniuUtils.getFullUrl(s);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(util);
                    jsonObject.put("url", jsonArray);
                    UniversalBridgeHandlerBase.invokeCallback(callBackFunction, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tips dialog is closed after the callback. A JSONException skips the
                // callback, but the dialog still closes.
                TipsDialog.getInstance().dismissTips();
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {
                // Here the dialog is closed before the page is answered.
                TipsDialog.getInstance().dismissTips();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 1);
                    UniversalBridgeHandlerBase.invokeCallback(callBackFunction, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps one string in a one-element "url" array next to code 0. JSONObject applies the JSON
     * escaping.
     */
    private static void callbackUrl(Object callBackFunction, String filePath) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(filePath);
            jsonObject.put("url", jsonArray);
            UniversalBridgeHandlerBase.invokeCallback(callBackFunction, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件并转为 Base64 字符串, 失败时返回 null
     */
    private static String encodeFileToBase64(String path) {
        // A null or empty path returns null without opening a file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream inputStream = null;
        String encodedString = null;
        try {
            inputStream = new FileInputStream(path);
            // The buffer is sized from available() and filled by a single read call.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            // Base64.DEFAULT inserts a newline after every 76 output characters, so the encoded
            // string contains line breaks.
            encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream after both success and failure. A close error is
            // only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedString;
    }


}
