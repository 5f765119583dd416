/*
 * Parcelable data for a transfer between a sender and a receiver: transfer id, uids, names, room
 * ids and a few integer values. Instances are only created from a Parcel, since the one
 * constructor is the protected Parcel constructor. The constructor and writeToParcel use the same
 * field order, so the order of the data is fixed by these two methods rather than by the field
 * declarations.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferBean implements Parcelable {
    public String transferId;
    public String senderUid;
    public String senderName;
    public String receiverUid;
    public String senderRoomId;
    public String receiverRoomId;
    public String receiverName;
    public int resTime;
    public int rejectShowTime;
    public int agree;

    /**
     * The read order puts receiverUid before senderName, unlike the field declarations, and
     * writeToParcel uses the same order. Keep the two in step when fields are added or moved.
     */
    protected TransferBean(Parcel in) {
        transferId = in.readString();
        senderUid = in.readString();
        receiverUid = in.readString();
        senderName = in.readString();
        senderRoomId = in.readString();
        receiverRoomId = in.readString();
        receiverName = in.readString();
        resTime = in.readInt();
        agree = in.readInt();
    }

    /**
     * Android calls this to rebuild a TransferBean from a Parcel, or to allocate a typed array of
     * them.
     */
    public static final Creator<TransferBean> CREATOR = new Creator<TransferBean>() {
        @Override
        public TransferBean createFromParcel(Parcel in) {
            return new TransferBean(in);
        }

        @Override
        public TransferBean[] newArray(int size) {
            return new TransferBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, then resTime and agree as ints; this sequence is what the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(transferId);
        parcel.writeString(senderUid);
        parcel.writeString(receiverUid);
        parcel.writeString(senderName);
        parcel.writeString(senderRoomId);
        parcel.writeString(receiverRoomId);
        parcel.writeString(receiverName);
        parcel.writeInt(resTime);
        parcel.writeInt(agree);
    }
}
