/*
 * Holds one recording entry: identifiers and a URL, a content Uri with its id, a lazily resolved
 * local cache path, name, a seconds count, content hash, state and timestamps. It also carries
 * list display state (view type, footer loading status, header fold status, selection, position),
 * a category, and upload flags with a percentage. Objects cross Android component boundaries as
 * Parcelable, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. getCacheFilePath is the only method with logic beyond plain access; everything else is a
 * getter, a setter or parcel plumbing.
 */
package com.zalvotec.who.voiceroom.bean;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvotec.who.voiceroom.util.BilionRoomFileUtil;

public class RecordingInfoBean implements Parcelable {

    /**
     * Android calls this to rebuild a bean from a Parcel; newArray lets the framework make typed
     * arrays when a list or array of beans is unparcelled.
     */
    public static final Creator<RecordingInfoBean> CREATOR = new Creator<RecordingInfoBean>() {
        @Override
        public RecordingInfoBean createFromParcel(Parcel source) {
            return new RecordingInfoBean(source);
        }

        @Override
        public RecordingInfoBean[] newArray(int size) {
            return new RecordingInfoBean[size];
        }
    };

    /**
     * Starts at -1 rather than 0; a bean built with the no-arg constructor keeps -1 until setId is
     * called, while an unparcelled bean takes whatever value was written.
     */
    private int id = -1;
    private String uid;
    private String url;
    private int uriId;
    private Uri uri;
    /**
     * Null until it is set or until getCacheFilePath resolves it; it is parcelled, so a copy keeps
     * the resolved path.
     */
    private String cacheFilePath;
    private String name;
    private int seconds;
    private String contentHash;
    private int state;
    private long updateTime;
    private long createTime;
    private int viewType; //头部，中部，底部三种布局
    private int endViewStatus = 1;  //底部加载更多的状态，0代表没有更多，1代表加载中
    private boolean isSelect = false;
    private int position;
    private int headerStatus = 0;  // 0是展开，1是收起
    private RecordCategoryListBean.RecordCategory recordCategoryInfo;
    private boolean isUpload;
    private double percent;  //上传百分比
    private boolean isCancel; //是否取消

    /**
     * Resolves the path once through BilionRoomFileUtil.getLocalRecordingPath, passing this bean,
     * and caches it in cacheFilePath. Later calls return the cached value without reading context.
     * If the helper returns null, the next call tries again. A value given to setCacheFilePath
     * replaces the cached path.
     */
    public String getCacheFilePath(Context context) {
        if (cacheFilePath == null) {
            cacheFilePath = BilionRoomFileUtil.getLocalRecordingPath(context, this);
        }
        return cacheFilePath;
    }

    public String getContentHash() {
        return contentHash;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEndViewStatus() {
        return endViewStatus;
    }

    public int getHeaderStatus() {
        return headerStatus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPercent() {
        return percent;
    }

    public int getPosition() {
        return position;
    }

    public RecordCategoryListBean.RecordCategory getRecordCategoryInfo() {
        return recordCategoryInfo;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Uri getUri() {
        return uri;
    }

    public int getUriId() {
        return uriId;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndViewStatus(int endViewStatus) {
        this.endViewStatus = endViewStatus;
    }

    public void setHeaderStatus(int headerStatus) {
        this.headerStatus = headerStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecordCategoryInfo(RecordCategoryListBean.RecordCategory recordCategoryInfo) {
        this.recordCategoryInfo = recordCategoryInfo;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUriId(int uriId) {
        this.uriId = uriId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 21 fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a field on one side only would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.url);
        dest.writeInt(this.uriId);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.cacheFilePath);
        dest.writeString(this.name);
        dest.writeInt(this.seconds);
        dest.writeString(this.contentHash);
        dest.writeInt(this.state);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
        dest.writeInt(this.viewType);
        dest.writeInt(this.endViewStatus);
        // A Parcel is written here with no boolean call, so each flag goes out as byte 1 or 0; the
        // reader maps any nonzero byte back to true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeInt(this.headerStatus);
        dest.writeParcelable(this.recordCategoryInfo, flags);
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.percent);
        dest.writeByte(this.isCancel ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initializers give id -1, endViewStatus 1, headerStatus 0 and isSelect false; every
     * other field starts at its Java default.
     */
    public RecordingInfoBean() {
    }

    /**
     * Mirrors writeToParcel step by step. The field initializers run before this body, so values
     * such as id -1 are overwritten by what was written.
     */
    protected RecordingInfoBean(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readString();
        this.url = in.readString();
        this.uriId = in.readInt();
        // Nested Parcelables are read with their own class loader so the Parcel can find the
        // concrete class. A null written by writeParcelable reads back as null.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.cacheFilePath = in.readString();
        this.name = in.readString();
        this.seconds = in.readInt();
        this.contentHash = in.readString();
        this.state = in.readInt();
        this.updateTime = in.readLong();
        this.createTime = in.readLong();
        this.viewType = in.readInt();
        this.endViewStatus = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.position = in.readInt();
        this.headerStatus = in.readInt();
        this.recordCategoryInfo = in.readParcelable(RecordCategoryListBean.RecordCategory.class.getClassLoader());
        this.isUpload = in.readByte() != 0;
        this.percent = in.readDouble();
        this.isCancel = in.readByte() != 0;
    }
}
