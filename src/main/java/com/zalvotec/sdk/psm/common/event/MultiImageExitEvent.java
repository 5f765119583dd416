/*
 * Event carrying one of three kinds of image data: a list of image views, a map from string keys
 * to image views, or a recycler view with its chat message list. Each public constructor fills
 * only its own fields, so the getters for the other kinds return null. Receivers must check which
 * getter is non-null before use.
 */
package com.zalvotec.sdk.psm.common.event;

import android.os.Parcel;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.db.model.MsgItem;

import java.util.List;
import java.util.Map;

public class MultiImageExitEvent{

    private List<ImageView> images;
    private Map<String, ImageView> imageMap;
    private RecyclerView recyclerView;
    private List<MsgItem> chatMessages;

    public MultiImageExitEvent(List<ImageView> iameges) {
        this.images = iameges;
    }

    public List<ImageView> getImages() {
        return images;
    }

    public Map<String, ImageView> getImageMap() {
        return imageMap;
    }

    public List<MsgItem> getChatMessages() {
        return chatMessages;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Map-only form; images, recyclerView and chatMessages stay null.
     */
    public MultiImageExitEvent(Map<String, ImageView> imageMap) {
        this.imageMap = imageMap;

    }

    public MultiImageExitEvent(RecyclerView recyclerViewList, List<MsgItem> chatMessages) {
        this.chatMessages = chatMessages;
        this.recyclerView = recyclerViewList;
    }

    protected MultiImageExitEvent(Parcel in) {
    }

}
