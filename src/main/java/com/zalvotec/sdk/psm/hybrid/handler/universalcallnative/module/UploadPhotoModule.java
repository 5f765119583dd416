/*
 * Lets a web page pick one image and returns it in the form chosen by "imageType". Type 1 uploads
 * through QiniuUtils and replies with the stored URL. Type 2 replies with a base64 data URL. Type
 * 3 replies with the local path. uploadPhoto checks the context and reads the type, pickImage
 * opens WanbaPickerImage, and handleByImageType sends each picked path to the matching reply
 * helper. Success replies look like {"code":0,"url":[value]}, and a failed upload replies
 * {"code":1}.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoModule {

    public final static String moduleName = "UploadPhoto";


    public static void uploadPhoto(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, Object handler) {

        // The picker and toasts need a BaseActivity; any other context, or a null bean, returns
        // without a reply.
        if (context instanceof BaseActivity && h5InteractiveWithNativeBean != null) {
            BaseActivity activity = (BaseActivity) context;
            // Defaults to upload. A missing or non-numeric imageType throws inside the try, is
            // printed, and leaves the value at 1.
            int imageType = 1;
            try {
                imageType = h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("imageType").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pickImage(imageType, activity, handler);
        }
    }

    /**
     * 获取文件的base64字符串
     */
    private static String encodeFileToBase64(String filePath){

        // An empty or null path gives null.
        if(TextUtils.isEmpty(filePath)){

            return null;
        }
        FileInputStream fileInputStream=null;
        String base64Str =null;
        try {
            fileInputStream = new FileInputStream(filePath);
            // The buffer is sized by available() and filled by a single read call; any exception
            // leaves base64Str null.
            byte[] bits = new byte[fileInputStream.available()];
            fileInputStream.read(bits);
            // Base64.DEFAULT inserts line breaks, so the encoded text contains newlines.
            base64Str = Base64.encodeToString(bits, Base64.DEFAULT);
        }catch (Exception e){

            e.printStackTrace();
        }finally {
            // The stream is closed on every path, including after a failed read.
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64Str;
    }

    private static void respondWithUrl(Object handler, String url) {
        try {
            JSONObject jsonResult = new JSONObject();
            // Example: a path of a.jpg gives {"code":0,"url":["a.jpg"]}, with the value wrapped in
            // a one-element array.
            jsonResult.put("code", 0);
            JSONArray array = new JSONArray();
            array.put(url);
            jsonResult.put("url", array);
            UniversalBridgeHandlerBase.invokeCallback(handler, jsonResult.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void handleByImageType(int imageType, String path, Object handler){
        // An imageType other than 1, 2 or 3 matches no case, and the page gets no reply.
        switch (imageType){
            case 1:
                uploadToQiniu(path, handler);
                break;
            case 2:
                String  base64= encodeFileToBase64(path);
                BitmapFactory.Options imgOptions =new BitmapFactory.Options() ;
                // inJustDecodeBounds reads only the image header, so outMimeType is filled without
                // decoding pixels; a JPEG gives data:image/jpeg;base64, followed by the encoded
                // text.
                imgOptions.inJustDecodeBounds=true;
                BitmapFactory.decodeFile(path,imgOptions);
                respondWithUrl(handler,"data:"+imgOptions.outMimeType+";base64,"+base64);
                break;
            case 3:
                respondWithUrl(handler, path);
                break;
        }
    }
    /**
     * Single selection. The picker reports either compressed paths or one uncompressed path, and
     * both go through handleByImageType. When offline, an upload (imageType 1) only shows a toast
     * and the page gets no reply.
     */
    private static void pickImage(final int imageType, final BaseActivity activity, final Object handler) {
        // 打开相册相机
        WanbaPickerImage.from(activity).setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0).setCountableOptions(false, 1, 4)

                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> paths) {
                        String path = null;
                        // An empty list ends without any reply.
                        if (paths.size() > 0) {
                            path = paths.get(0);

                            // 检测网络
                            if (imageType != 1 || NetworkUtils.isNetworkAvailable(activity)) {
                                handleByImageType(imageType, path, handler);
                            } else {
                                activity.showToast(activity.getString(R.string.tips_network_error));
                            }
                        }
                    }

                    @Override
                    public void onCompressResult(String noCompressedPath) {
                        // A null path ends without a reply.
                        if (noCompressedPath != null) {

                            if (imageType != 1 || NetworkUtils.isNetworkAvailable(activity)) {
                                handleByImageType(imageType, noCompressedPath, handler);
                            } else {
                                activity.showToast(activity.getString(R.string.tips_network_error));
                            }
                        }
                    }
                }).build().start();
    }

    private static void uploadToQiniu(String path, final Object handler) {
        QiniuUtils.uploadFile(path, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String imgPath) {

                // The returned key is recorded before it is turned into the URL sent to the page.
                QiniuUtils.recordUploadedKey(imgPath);
                String url = QiniuUtils.getUrl(imgPath);
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("code", 0);
                    JSONArray array = new JSONArray();
                    array.put(url);
                    jsonResult.put("url", array);
                    UniversalBridgeHandlerBase.invokeCallback(handler, jsonResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The tips dialog is closed after the reply, just as it is in onFailure.
                TipsDialog.getInstance().dismissTips();
            }

            @Override
            public void onFailure(ResponseInfo info) {
                // On failure the dialog is closed and the page receives {"code":1}.
                TipsDialog.getInstance().dismissTips();
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("code", 1);
                    UniversalBridgeHandlerBase.invokeCallback(handler, jsonResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
