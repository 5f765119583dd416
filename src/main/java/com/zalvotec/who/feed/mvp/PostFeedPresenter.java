package com.zalvotec.who.feed.mvp;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.zalvotec.who.feed.activity.PostFeedActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.mvp.model.PostFeedModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no state: each method turns list arguments into JSON strings and hands everything to
 * static PostFeedModel calls, which own the request and callback.
 */
public class PostFeedPresenter {


    /**
     * Gson writes each map as a JSON object, giving an array of objects; a null list becomes the
     * string null.
     */
    private String toTagListJson(ArrayList<HashMap<String, String>> list) {
        String tagListJson = new Gson().toJson(list);
        return tagListJson;
    }

    /**
     * Same output shape as toTagListJson; ArrayMap is serialized as an ordinary JSON object.
     */
    private String toAtInfosJson(ArrayList<ArrayMap<String, String>> list) {
        String atInfosJson = new Gson().toJson(list);
        return atInfosJson;
    }

    /**
     * 发布纯图片动态
     *
     * @param tagDescriptionParams 图片描述信息的参数
     * @param imageItemDatas       图片的元素集合
     * @param labelText            图片的内容描述
     * @param isPublic             是否发布到社区
     * @param tagList              用户选择的游戏标签
     * @param cacheTagList         缓存的标签列表
     * @param atInfos              用户@的好友列表
     * @param callBack             回调接口
     */
    public void postImageFeed(HashMap<String, String> tagDescriptionParams,
                               ArrayList<String> imageItemDatas, String labelText
            , int isPublic, ArrayList<HashMap<String, String>> tagList, ArrayList<HashMap<String, String>> cacheTagList, String buttontype, ArrayList<ArrayMap<String, String>> atInfos, String sceneType, String sceneParam, String title, PostFeedModel.PostCallback callBack) {
        // Lists are converted synchronously in this call before the model is invoked; the model
        // receives strings only.
        String tagListJson = toTagListJson(tagList);
        String cacheTagListJson = toTagListJson(cacheTagList);
        String atInfosJson = toAtInfosJson(atInfos);
        PostFeedModel.publishImages(tagDescriptionParams, imageItemDatas, labelText, isPublic, tagListJson, cacheTagListJson, buttontype, atInfosJson, sceneType, sceneParam, title, callBack);
    }

    /**
     * 发送语音动态
     *
     * @param filePath        语音文件的路径
     * @param length          语音的长度
     * @param labelText       语音的内容描述
     * @param isPublic        是否发布到社区
     * @param tagList         用户选择的游戏标签
     * @param cacheTagList    缓存的标签列表
     * @param atInfos         用户@的好友列表
     * @param publishCallBack 发送动态的回调
     */
    public void postAudioFeed(String filePath, int length, String labelText
            , String buttontype, int isPublic, ArrayList<HashMap<String, String>> tagList
            , ArrayList<HashMap<String, String>> cacheTagList, String button_type, ArrayList<ArrayMap<String, String>> atInfos, int sceneType, String sceneParam, String extraInfo, PostFeedModel.PostCallback publishCallBack) {
        String tagListJson = toTagListJson(tagList);
        String cacheTagListJson = toTagListJson(cacheTagList);
        String atInfosJson = toAtInfosJson(atInfos);
        // buttontype and button_type are both Strings in different slots; swapping them still
        // compiles, so keep this order.
        PostFeedModel.publishPost(filePath, length, labelText, buttontype, isPublic, tagListJson, cacheTagListJson, button_type, atInfosJson, sceneType, sceneParam, extraInfo, publishCallBack);
    }

    /**
     * 发布转发的动态
     *
     * @param publicFeedBean  需要转发的动态对象
     * @param s               动态的内容
     * @param atInfos         用户@的好友列表
     * @param imageUrl        图片的Url
     * @param imageWidth      图片的宽度
     * @param imageHeight     图片的高度
     * @param audioUrl        音频的Url
     * @param audioLen        音频的长度
     * @param publishCallBack 发送动态的回调
     */
    public void postForwardFeed(final FeedModel publicFeedBean, final String s, boolean isPublic
            , ArrayList<ArrayMap<String, String>> atInfos,
                                String imageUrl, int imageWidth, int imageHeight,
                                String audioUrl, int audioLen, final PostFeedModel.PostCallback publishCallBack) {
        String atInfosJson = toAtInfosJson(atInfos);
        // Forwarding sends no tag lists, only the serialized @ list.
        PostFeedModel.forwardFeed(publicFeedBean, s, isPublic, atInfosJson, imageUrl, imageWidth, imageHeight, audioUrl,
                audioLen, publishCallBack);
    }

    /**
     * 发布纯文本动态
     *
     * @param messageContent  文本动态的内容
     * @param dynamicType     是否发布到社区
     * @param tagList         用户选择的游戏标签
     * @param cacheTagList    缓存的标签列表
     * @param postAtFriendIds 用户@的好友列表
     * @param publishCallBack 发送动态的回调
     */
    public void postTextFeed(String messageContent, int dynamicType, ArrayList<HashMap<String, String>> tagList, ArrayList<HashMap<String, String>> cacheTagList, String button_type, ArrayList<ArrayMap<String, String>> postAtFriendIds, String sceneType, String sceneParam, String extraInfo, PostFeedModel.PostCallback publishCallBack) {
        String tagListJson = toTagListJson(tagList);
        String cacheTagListJson = toTagListJson(cacheTagList);
        String atInfosJson = toAtInfosJson(postAtFriendIds);
        PostFeedModel.submitTextPost(messageContent, dynamicType, tagListJson, cacheTagListJson, button_type, atInfosJson, sceneType, sceneParam, extraInfo, publishCallBack);
    }

    public void loadGameDefTags(ArrayList<String> gameCardIds, PostFeedActivity.LoadGameDefTagsCallback loadGameDefTagsCallback) {
        // Null or empty id lists skip the request, so the callback is never invoked in that case.
        if (gameCardIds != null && gameCardIds.size() > 0) {
            // Ids are sent as one JSON array string, e.g. two ids give ["12","34"].
            PostFeedModel.loadGameDefTags(new Gson().toJson(gameCardIds), loadGameDefTagsCallback);
        }
    }

    /**
     * 发送含链接的动态
     *
     * @param messageContent 链接内容
     * @param linkTitle      链接标题
     * @param description    链接描述
     * @param mImageURL      链接图片的Url
     * @param link           链接的地址
     * @param postAtInfos    链接内容@的好友列表
     * @param sceneType      场景类型
     * @param sceneParam     场景详细信息
     */
    public void postLinkFeed(String messageContent, String linkTitle, String description, String mImageURL, String link, ArrayList<ArrayMap<String, String>> postAtInfos, String sceneType, String sceneParam, PostFeedModel.PostCallback publishCallBack) {
        // Link posts carry no tag lists; the @ list is serialized inline.
        PostFeedModel.submitShare(messageContent, linkTitle, description, mImageURL, link, toAtInfosJson(postAtInfos), sceneType, sceneParam, publishCallBack);
    }
}
