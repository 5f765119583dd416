/*
 * Publishes feed posts of five kinds (audio, images, text, link shares and forwards) and loads a
 * game's default tags. For any local media it first uploads the file through QiniuUtils, then
 * calls the feed API with the resulting URLs and optional location. The publish paths report
 * through the caller's PostCallback and through the ProgressListeners registered with FeedUpdate.
 * Each kind tags these reports with its own code: 1 text, 2 forward, 3 images, 5 share, 6 audio.
 * On success they also post a PublishFeedEvent on the default EventBus. Failed publish requests
 * save a draft through UserInfoSPManager and most successes clear one, while the static
 * pendingImages list is filled by publishImages, handed to every onError report and emptied by
 * submitImagePost once its request ends.
 */
package com.zalvotec.who.feed.mvp.model;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.service.HttpBaseApiService;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.filestore.WBDirType;
import com.zalvotec.sdk.filestore.WBFileStore;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.TopicData;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.PostFeedActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.event.PublishFeedEvent;
import com.zalvotec.who.feed.service.FeedApiService;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.widget.feedprogress.listener.ProgressListener;
import com.zalvotec.who.feed.widget.feedprogress.update.FeedUpdate;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;

public class PostFeedModel {

    /**
     * Checked by publishImages: while it is true, a call returns at once without touching
     * pendingImages or uploading anything.
     */
    public static boolean publishing = false;
    private String cachedText;
    /**
     * Local paths of the images in the current image post, shared by all static methods; every
     * onError report in this class passes this list, whatever kind of post failed.
     */
    private static LinkedList<String> pendingImages = new LinkedList<>();

    /**
     * 清空待发布列表
     */
    static void resetPendingImages() {
        clearPendingImages();
    }

    /**
     * A null or empty path is ignored; otherwise the way the image is removed depends on the SDK
     * level.
     */
    private static void deleteImageFile(String path) {

        if(!TextUtils.isEmpty(path)) {
            // Below API 29 the image is removed through MediaStore by matching the DATA column
            // against the path; from API 29 on the File is deleted directly and any Throwable is
            // only printed.
            if(Build.VERSION.SDK_INT <29) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                WBContext.getAppContext().getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{path});
            }else{
                try {
                    File file = new File(path);
                    file.delete();
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

    }

    /**
     * Fetches the default tags for game_id; the callback fires only when the response and its tags
     * list are non-null, and a failure or exception is silently dropped.
     */
    public static void loadGameDefTags(String game_id, PostFeedActivity.LoadGameDefTagsCallback callback) {
        final PostFeedActivity.LoadGameDefTagsCallback finalCallback = callback;
        FeedApiServiceProvider.createService().getTagsById(game_id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TagsModel>() {
                    @Override
                    protected void onSuccess(TagsModel tagsModel, String msg) {
                        // A response without tags is treated like a failure: nothing is reported
                        // back.
                        if (tagsModel != null && tagsModel.tags != null) {
                            if (finalCallback != null) {
                                finalCallback.onDefTagsLoaded(tagsModel.tags);
                            }
                        }
                    }


                    // onFail and onException are left empty, so the caller gets no signal and
                    // simply keeps its current tags.
                    @Override
                    protected void onFail(int errCode, String errMsg, TagsModel data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                });
    }


    /**
     * 如果现在上传进度在p2，p2所在的位置和imageUrl所在的位置不一致，调整它们位置
     */
    private static void reorderImages(ArrayList<String> imageUrl, LinkedList<String> pendingFcs) {
        // For each pending path that also appears in imageUrl, it swaps that entry with the slot
        // at the path's index in imageUrl. For example, imageUrl [b, a] and pendingFcs [a, b]: at
        // i=0, a is found at index 1, giving [b, a]; at i=1, a is at index 1 again, so it swaps
        // with itself.
        for (int i = 0; i < pendingFcs.size(); i++) {
            String p2 = pendingFcs.get(i);
            if (imageUrl.contains(pendingFcs.get(i))) {
                //交换
                Collections.swap(pendingFcs, i, imageUrl.indexOf(p2));
            }
        }
    }

    /**
     * Receives the outcome of a publish or forward; every handler here null-checks it and calls it
     * before touching listeners or drafts.
     */
    public interface PostCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 发布音频文件的先前步骤，如果文件是网络文件直接发布，如果是本地文件上传完成后发布
     */
    public static void publishPost(final String audio_fc,
                                   final int audio_time,
                                   final String content,
                                   final String desc,
                                   final int isPublic,
                                   final String tagList,
                                   final String cover,
                                   final String topic,
                                   final String game_id,
                                    final int typ,
                                    final String playType,
                                   final String topic_id,
                                    final PostCallback callback)
    {
        //如果是网络文件，直接发布音频
        if(!TextUtils.isEmpty(audio_fc) && audio_fc.startsWith("http")){
            // A path starting with "http" (this also matches "https") is already remote and is
            // submitted as is; an existing local file is uploaded first; an empty path or a
            // missing file only clears the saved feed draft.
            submitPost(audio_fc,audio_time,content,desc,isPublic,tagList,cover,topic,game_id,typ,playType,topic_id,callback);
        }else if(!TextUtils.isEmpty(audio_fc) && new File(audio_fc).exists()){
            //如果不是网络文件，先将文件上传到七牛去
            QiniuUtils.uploadFile(audio_fc, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String fc) {

                    // The upload finishing counts as one of one step for the audio code 6; the
                    // path argument is the first pending image, or empty when there is none.
                    for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                        progressListener.onProgressUpdate(1, 1, false, 6, pendingImages.size() > 0 ? pendingImages.get(0) : "");
                    }
                    //音频文件的网络连接
                    String audioHttpUrl = QiniuUtils.getFileUrl(fc);
                    // The remote URL built from the upload key replaces the local path, so
                    // submitPost and its saved drafts see an http address.
                    submitPost(audioHttpUrl,audio_time,content,desc,isPublic,tagList,cover,topic,game_id,typ,playType,topic_id,callback);
                }

                @Override
                public void onFailure(ResponseInfo info) {

                    // The upload failed before any API call, so the draft keeps the local audio
                    // path and a later publishPost tries the upload again.
                    if (null != callback) {
                        callback.onFailure();
                    }
                    UserInfoSPManager.getInstance().saveFeedAudio(audio_fc, audio_time, desc, content, cover, game_id);
                    for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                        progressListener.onError(pendingImages, "", 6);
                    }
                }
            });
        } else {
            // Neither remote nor existing locally: nothing is sent and the callback is not called.
            UserInfoSPManager.getInstance().clearFeedDraft();
        }
    }


    /**
     * Sends the audio post to publishAudio. On failure it re-saves the audio draft with the URL it
     * was given; on success it raises the topic dialog, posts the event, reports completion under
     * code 6 and clears the draft.
     */
    private static void submitPost(final String audio_fc,final int audio_time,
                                   final String content, final String desc, int isPublic, String tagList,
                                   final String cover, String topic, final String game_id,
                                   int typ,
                                   String playType,
                                   final String topic_id, final PostCallback callback) {


        final String audio_picurl = cover;
        final String audio_content = content;

        // Location is sent only when isDefault() is true and the coordinate is strictly positive;
        // e.g. 116.4 is sent as "116.4", while 0 or a negative value stays an empty string.
        boolean permission = UserInfoSPManager.getInstance().isDefault();
        //调用创建语音的接口
        String longitude = "";
        String latitude = "";

        if ((permission) && LbsUtils.longitude > 0) {
            longitude = String.valueOf(LbsUtils.longitude);
        }
        if (permission && LbsUtils.latitude > 0) {
            latitude = String.valueOf(LbsUtils.latitude);
        }

        // The user id is read from UserInfoSPManager at call time, not passed in by the caller.
        FeedApiServiceProvider.createService().publishAudio(UserInfoSPManager.getInstance().getUserId(), audio_fc, audio_time, content, isPublic, tagList,
                        topic, game_id, longitude, latitude, typ, playType, topic_id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {

                        if(null != callback) {
                            callback.onFailure();
                        }
                        WBLogger.tag("yxx").d("-----onException----postAudio");
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onError(pendingImages, "", 6);
                        }
                        // The feed draft is cleared first and then the audio fields are saved
                        // again. Because audio_fc is the remote URL after an upload, a retry from
                        // this draft takes the http branch of publishPost.
                        UserInfoSPManager.getInstance().clearFeedDraft();
                        UserInfoSPManager.getInstance().saveFeedAudio(audio_fc, audio_time, desc, audio_content, audio_picurl, game_id);
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, JsonElement data) {

                        if(null != callback) {
                            callback.onFailure();
                        }
                        UserInfoSPManager.getInstance().clearFeedDraft();
                        UserInfoSPManager.getInstance().saveFeedAudio(audio_fc, audio_time, desc, audio_content, audio_picurl, game_id);

                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onError(pendingImages, "", 6);
                        }

                        // The server's message is shown as given, even when it is empty.
                        ToastManager.showToast(errMsg);
                    }

                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {
                        // Order on success: callback, topic dialog from the response, then the
                        // event carrying the response data, then listeners marked done, then the
                        // draft cleared.
                        if (null != callback) {
                            callback.onSuccess();
                        }

                        PublishFeedEvent event = new PublishFeedEvent();
                        event.success = true;
                        event.data = data;
                        showTopicDialog(data);
                        EventBus.getDefault().post(event);
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onProgressUpdate(1, 1, true, 6, "");
                        }

                        UserInfoSPManager.getInstance().clearFeedDraft();
                    }
                });

    }


    /**
     * A picture takes priority: when pic_fc is set it is uploaded and any audio_fc is forwarded
     * unchanged. Without a picture, remote audio goes straight through and an existing local audio
     * file is uploaded first. With neither, the forward is sent as is.
     */
    public static void forwardFeed(final FeedModel feedModel, final String feed, final boolean isOpen,
                                   final String topic, final String pic_fc, final int pic_width, final int pic_height,
                                   final String audio_fc, final int audio_time, final PostCallback callback) {
        if (!TextUtils.isEmpty(pic_fc)) {
            ArrayList<String> imageList = new ArrayList<>();
            ArrayList<String> fcs = new ArrayList<>();
            imageList.add(pic_fc);
            // Only one file is handed to uploadFiles, under the "forward" argument, so its
            // onSuccess runs for that one upload.
            QiniuUtils.uploadFiles(imageList, "forward", fcs, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String fc) {
                    //图片文件的网络连接
                    String audioHttpUrl = QiniuUtils.getFileUrl(fc);
                    // The URL built here is the picture's, so it is passed in the pic_fc slot even
                    // though the variable is named for audio.
                    submitForward(feedModel, feed, isOpen, topic, audioHttpUrl, pic_width, pic_height,audio_fc,audio_time,callback);
                }

                @Override
                public void onFailure(ResponseInfo info) {
                    // Upload failures here only notify the callback; no draft is saved and no
                    // listener is told.
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
            }, null);
        } else if (!TextUtils.isEmpty(audio_fc)) {
            if(audio_fc.startsWith("http")){
                submitForward(feedModel, feed, isOpen, topic, pic_fc, pic_width, pic_height,audio_fc,audio_time,callback);
            }else if(new File(audio_fc).exists()){
                //如果不是网络文件，先将文件上传到七牛去
                QiniuUtils.uploadFile(audio_fc, new QiniuUtils.ResultHandler() {
                    @Override
                    public void onSuccess(String fc) {
                        //音频文件的网络连接
                        String audioHttpUrl = QiniuUtils.getFileUrl(fc);
                        submitForward(feedModel, feed, isOpen, topic, pic_fc, pic_width, pic_height,audioHttpUrl,audio_time,callback);
                    }

                    @Override
                    public void onFailure(ResponseInfo info) {
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                });
            }
        } else {
            // No media at all: both media arguments are passed on exactly as received.
            submitForward(feedModel, feed, isOpen, topic, pic_fc, pic_width, pic_height,audio_fc,audio_time,callback);
        }
    }

    /**
     * Sends the forward of feedModel, reporting 50 of 100 under code 2 before the request and 10
     * of 100 on success; failures store the whole FeedModel as JSON in a draft so the forward can
     * be rebuilt.
     */
    private static void submitForward(final FeedModel feedModel, final String feed, final boolean isOpen,
                                      final String topic, String pic_fc, int pic_width, int pic_height,
                                      String audio_fc,int audio_time,final PostCallback callback) {

        final FeedApiService apiService = FeedApiServiceProvider.createService();

        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
            progressListener.onProgressUpdate(100, 50, true, 2, "");
        }

        // The id, uid, source id and raw type are all taken from feedModel, and isOpen is sent as
        // the string "1" or "0".
        apiService.forwardFeed(feedModel.id, feed, feedModel.uid, feedModel.getSourceId(), feedModel.getFeedRawType(),
                isOpen ? "1" : "0", topic, pic_fc, pic_width, pic_height,audio_fc,audio_time)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        if (null != callback) {
                            callback.onFailure();
                        }
                        throwable.printStackTrace();
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onError(pendingImages, "", 2);
                        }
                        // Gson serializes feedModel so saveFeedDraft can keep it alongside the
                        // typed text, visibility and topic.
                        UserInfoSPManager.getInstance().saveFeedDraft(new Gson().toJson(feedModel), feed, isOpen, topic);
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, JsonElement data) {
                        if (null != callback) {
                            callback.onFailure();
                        }
                        UserInfoSPManager.getInstance().saveFeedDraft(new Gson().toJson(feedModel), feed, isOpen, topic);

                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            // Unlike the exception path, onFail hands the server message to the
                            // listeners.
                            progressListener.onError(pendingImages, errMsg, 2);
                        }

                        ToastManager.showToast(errMsg);
                    }

                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                        PublishFeedEvent event = new PublishFeedEvent();
                        event.success = true;
                        EventBus.getDefault().post(event);
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onProgressUpdate(100, 10, true, 2, "");
                        }
                        // Success clears the card draft, not the feed draft used by the failure
                        // paths.
                        UserInfoSPManager.getInstance().clearFeedCardDraft();
                    }
                });
    }

    /**
     * Wraps the publish response JSON in TopicData and queues it as a TOPICTWINDOW dialog.
     */
    private static void showTopicDialog(JsonElement json){
        DialogQueueData data = new DialogQueueData(DialogQueueData.DialogType.TOPICTWINDOW);
        TopicData topicData = new TopicData();
        topicData.json = json;
        data.setDialog(topicData);
        DialogManager.getInstance().enqueueDialog(data);
        // Showing runs after enqueueing, so the queue already holds this dialog when the manager
        // picks the next one.
        DialogManager.getInstance().showNextDialog();
    }

    /**
     * 提交发布图片动态
     */
    public static void publishImages(final HashMap<String, String> fcMaps,
                                     final ArrayList<String> fcs, final String feed,
                                     final int open, final String topic,
                                     final String desc, final String pic_picurl,
                                     final String game_id, final String typ, final String play_type,
                                     final String topic_id,
                                     final PostCallback callback) {
        // A running publish makes this a no-op; the callback is not called.
        if (publishing) {
            return;
        }
        // The previous pending list is replaced, so listeners and drafts from here on see only
        // this post's images.
        pendingImages.clear();
        pendingImages.addAll(fcs);

        final LinkedList<String> uploaded = new LinkedList<>();
        final ArrayList<String> urls = new ArrayList<>();
        final HashMap<String, Integer> gifInfoMaps = new HashMap<>();

        // With no images nothing is uploaded and the callback is not called.
        if (pendingImages.size() <= 0) {
            return;
        }

        // pic_picurl is passed to uploadFiles as its second argument, and urls is the list whose
        // keys are later turned into image URLs.
        QiniuUtils.uploadFiles(fcs, pic_picurl, urls, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String fc) {
                // onSuccess runs once per uploaded file; the count of finished uploads is compared
                // against the pending total to detect the end.
                uploaded.add(fc);
                for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                    // Progress is reported as finished out of total under code 3, e.g. 2 of 3
                    // after the second upload.
                    progressListener.onProgressUpdate(pendingImages.size(), uploaded.size(), false, 3, pendingImages.size() > 0 ? pendingImages.get(0) : "");
                }
                // Only the upload that brings the count level with the pending size submits the
                // post; e.g. with 3 images, the third success sees 3 == 3.
                if (uploaded.size() == pendingImages.size()) {
                    //全部上传完成后，将上传得到的key转换为图片地址
                    LinkedList<String> srcFcs = new LinkedList<>();
                    // Each key in urls is turned into a full URL in list order, and the list is
                    // serialized as a JSON array string such as ["u1","u2"] for the API.
                    for (String url : urls) {
                        srcFcs.add(QiniuUtils.getFileUrl(url));
                    }
                    JSONArray jsonArray = new JSONArray(srcFcs);
                    submitImagePost(jsonArray.toString(), feed, open, topic, desc, pic_picurl, game_id, typ, play_type, topic_id, callback);
                }

            }

            @Override
            public void onFailure(ResponseInfo info) {
                // A failed upload leaves pendingImages filled, so the draft and the listeners
                // receive all local paths of the post.
                if (null != callback) {
                    callback.onFailure();
                }
                UserInfoSPManager.getInstance().clearFeedImageDraft();
                // The image draft is cleared before it is saved again with the current paths and
                // text.
                UserInfoSPManager.getInstance().saveFeedImages(pendingImages, pic_picurl, feed, "", desc, game_id);
                for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                    progressListener.onError(pendingImages, "", 3);
                }
            }
        }, null);
    }


    /**
     * Publishes a text-only post through HttpBaseApiService rather than the feed service, with
     * location added on the same positive-coordinate rule as the other publish calls.
     */
    public static void submitTextPost(final String content,
                                      int isPublic,
                                      final String topic,
                                      final String desc,
                                      final String cover,
                                      final String game_id,
                                      final String typ,
                                      final String play_type,
                                      final String topic_id,
                                      final PostCallback callback)
    {
        FeedApiServiceProvider.createService();
        boolean permission = UserInfoSPManager.getInstance().isDefault();
        HttpBaseApiService commentApi = HttpBaseApiServiceProvider.getApiService();
        String longitude = "";
        String latitude = "";

        if ((permission) && LbsUtils.longitude > 0) {
            longitude = String.valueOf(LbsUtils.longitude);
        }
        if (permission && LbsUtils.latitude > 0) {
            latitude = String.valueOf(LbsUtils.latitude);
        }

        // The same location rule applies: strictly positive coordinates and isDefault() both
        // required, otherwise empty strings.
        commentApi.publishFeedStatus(content, isPublic, topic, cover, game_id, longitude, latitude, typ, play_type, topic_id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        if(null != callback) {
                            callback.onFailure();
                        }
                        throwable.printStackTrace();
                        // The exception path saves the content draft without clearing the text
                        // draft first, unlike onFail.
                        UserInfoSPManager.getInstance().saveFeedContentDraft(content, cover, "", desc, game_id);
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onError(pendingImages, "", 1);
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, JsonElement data) {
                        if(null != callback) {
                            callback.onFailure();
                        }
                        // The failure event carries type 2 and a message, falling back to a string
                        // resource when the server gave no text.
                        PublishFeedEvent event = new PublishFeedEvent();
                        event.type = 2;
                        event.success = false;
                        if(!TextUtils.isEmpty(errMsg)) {
                            event.message = errMsg;
                        }else{
                            event.message = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1622);
                        }
                        UserInfoSPManager.getInstance().clearFeedTextDraft();
                        UserInfoSPManager.getInstance().saveFeedContentDraft(content, cover, "", desc, game_id);
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            // Listeners get the message with the fallback applied, while the toast
                            // below shows the raw errMsg, which may be empty.
                            progressListener.onError(pendingImages, event.message, 1);
                        }
                        ToastManager.showToast(errMsg);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {
                        if(null != callback) {
                            callback.onSuccess();
                        }
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onProgressUpdate(100, 100, true, 1, "");
                        }
                        // Text posts mark their event with type 2 and attach the response, which
                        // also feeds the topic dialog.
                        PublishFeedEvent event = new PublishFeedEvent();
                        event.type = 2;
                        event.data = data;
                        event.success = true;
                        showTopicDialog(data);
                        EventBus.getDefault().post(event);
                    }
                });
    }


    /**
     * Publishes a link card through publishLink, reporting 50 of 100 under code 5 before the
     * request even starts.
     */
    public static void submitShare(final String articleUrl, final String title,
                                   final String description, final String coverImageUrl,
                                   final String website_url, final String publisher,
                                   final String typ, String play_type,
                                   final PostCallback callback) {
        // Progress is reported before the location is read or the request is built, so listeners
        // see the share as started right away.
        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
            progressListener.onProgressUpdate(100, 50, true, 5, "");
        }
        boolean permission = UserInfoSPManager.getInstance().isDefault();
        final FeedApiService apiService = FeedApiServiceProvider.createService();
        String longitude = "";
        String latitude = "";

        if ((permission) && LbsUtils.longitude > 0) {
            longitude = String.valueOf(LbsUtils.longitude);
        }
        if (permission && LbsUtils.latitude > 0) {
            latitude = String.valueOf(LbsUtils.latitude);
        }

        apiService.publishLink(UserInfoSPManager.getInstance().getUserId(), title, description, coverImageUrl, website_url,
                articleUrl, publisher, longitude, latitude, typ, play_type)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(final JsonElement object, String msg) {
                if(null != callback) {
                    callback.onSuccess();
                }
                PublishFeedEvent event = new PublishFeedEvent();
                event.success = true;
                EventBus.getDefault().post(event);
                for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                    // The publisher string travels in the path argument of the final progress
                    // report.
                    progressListener.onProgressUpdate(100, 10, true, 5, publisher);
                }
                UserInfoSPManager.getInstance().clearUrlShareDraft();
            }

            @Override
            protected void onException(Throwable throwable) {
                if(null != callback) {
                    callback.onFailure();
                }
                // Both failure paths save the same share draft and pass a null message to onError.
                UserInfoSPManager.getInstance().saveUrlShareDraft(articleUrl, title, description, coverImageUrl, website_url, publisher);
                for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                    progressListener.onError(pendingImages, null, 5);
                }
                throwable.printStackTrace();
            }

            @Override
            protected void onFail(int errCode, String errMsg, JsonElement data) {
                if(null != callback) {
                    callback.onFailure();
                }
                UserInfoSPManager.getInstance().saveUrlShareDraft(articleUrl, title, description, coverImageUrl, website_url, publisher);
                for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                    progressListener.onError(pendingImages, null, 5);
                }
                ToastManager.showToast(errMsg);
            }
        });
    }


    /**
     * 真正的创建图片动态接口
     */
    private static void submitImagePost(String fcs_str,
                                        final String feed, final int open,
                                        final String topic, final String desc,
                                        final String pic_picurl, final String game_id,
                                        final String typ, final String play_type,
                                        final String topic_id, final PostCallback callback) {
        /**
         * 调用发布图片接口
         */
        FeedApiService FeedApiService = FeedApiServiceProvider.createService();
        // Location follows the same rule: isDefault() must be true and each coordinate strictly
        // positive, otherwise it is sent empty.
        boolean permission = UserInfoSPManager.getInstance().isDefault();

        String longitude = "";
        String latitude = "";

        if ((permission) && LbsUtils.longitude > 0) {
            longitude = String.valueOf(LbsUtils.longitude);
        }
        if (permission && LbsUtils.latitude > 0) {
            latitude = String.valueOf(LbsUtils.latitude);
        }

        // fcs_str is the JSON array of image URLs built in publishImages; the other fields come
        // from its arguments unchanged.
        FeedApiService.publishMultiImage(fcs_str, feed, open, topic, pic_picurl, game_id, longitude, latitude, typ, play_type, topic_id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        if(null != callback) {
                            callback.onFailure();
                        }
                        throwable.printStackTrace();
                        // saveFeedImages and onError read pendingImages, so they must run before
                        // resetPendingImages empties it.
                        UserInfoSPManager.getInstance().saveFeedImages(pendingImages, pic_picurl, feed, "", desc, game_id);
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onError(pendingImages, "", 3);
                        }
                        resetPendingImages();
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, JsonElement data) {
                        if(null != callback) {
                            callback.onFailure();
                        }
                        ToastManager.showToast(errMsg);
                        UserInfoSPManager.getInstance().clearFeedTextDraft();
                        UserInfoSPManager.getInstance().saveFeedImages(pendingImages, pic_picurl, feed, "", desc, game_id);
                        // The empty-message fallback is applied after the toast, so the toast
                        // shows the raw text and only the listeners get the fallback.
                        if(TextUtils.isEmpty(errMsg)) {
                            errMsg = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1622);
                        }
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onError(pendingImages, errMsg, 3);
                        }
                        resetPendingImages();
                    }

                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {

                        if(null != callback) {
                            callback.onSuccess();
                        }
                        // Reports total equal to finished under code 3, e.g. 3 of 3, using the
                        // pending list before it is cleared.
                        for (ProgressListener progressListener : FeedUpdate.getInstance().getListeners()) {
                            progressListener.onProgressUpdate(pendingImages.size(), pendingImages.size(), true, 3, "");
                        }

                        // Only paths containing "crop" or lying under the app image directory are
                        // deleted, checked by substring; other paths are left alone.
                        for (int i = 0; i < pendingImages.size(); i++) {
                            if(pendingImages.get(i).contains("crop")){
                                deleteImageFile(pendingImages.get(i));
                            }else if(pendingImages.get(i).contains(WBStorageDirectoryManager.getImageDir())){
                                deleteImageFile(pendingImages.get(i));
                            }


                        }
                        UserInfoSPManager.getInstance().clearFeedImageDraft();

                        PublishFeedEvent event = new PublishFeedEvent();
                        // Image posts mark their event with type 1 and attach the response.
                        event.type = 1;
                        event.success = true;
                        event.data = data;
                        showTopicDialog(data);
                        EventBus.getDefault().post(event);
                        // The pending list is emptied only after the progress report and file
                        // deletions have read it.
                        resetPendingImages();
                        try {
                            // The PhotoCache picture directory is removed as a whole; any
                            // exception, including a null directory, is caught and printed.
                            File cacheDir = WBFileStore.getExternalCacheDir(WBDirType.PICTURE, "PhotoCache");
                            FileUtil.deleteDirectory(cacheDir.getAbsolutePath());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Empties the shared list in place; any list reference held elsewhere sees it empty too.
     */
    private static void clearPendingImages(){
        pendingImages.clear();
    }


}
