/*
 * Parcelable record of one call: number, direction, duration, time, and contact details. It
 * travels between CallerReceiver, CallerHandlerService and CallerViewActivity as the "call_info"
 * intent extra. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so a new field must go in the same position in both.
 */
package com.library.caller;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallerInfo implements Parcelable {
    public String number, contactName, dateText, label, note;
    public CallType callType;
    public Boolean spamFlag;
    public long timestamp, duration;
    public Uri photoUri;

    public CallerInfo() {
    }

    public CallerInfo(String number, CallType callType, long duration) {
        this.number = number;
        this.callType = callType;
        this.duration = duration;
    }

    protected CallerInfo(Parcel in) {
        number = in.readString();
        // callType is sent by name, so it must be non-null when the object is written, since
        // name() is called on it.
        callType = CallType.valueOf(in.readString());
        duration = in.readLong();
        timestamp = in.readLong();

        contactName = in.readString();
        photoUri = in.readParcelable(Uri.class.getClassLoader());
        dateText = in.readString();
        label = in.readString();
        note = in.readString();
        byte b = in.readByte();
        // Decodes the three-state flag: 0 is null, 1 is true, and any other byte (2 when written)
        // is false.
        spamFlag = b == 0 ? (Boolean) null : b == 1;
    }

    public static final Creator<CallerInfo> CREATOR = new Creator<CallerInfo>() {
        @Override
        public CallerInfo createFromParcel(Parcel in) {
            return new CallerInfo(in);
        }

        @Override
        public CallerInfo[] newArray(int size) {
            return new CallerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(callType.name());
        dest.writeLong(duration);
        dest.writeLong(timestamp);

        dest.writeString(contactName);
        dest.writeParcelable(photoUri, flags);
        dest.writeString(dateText);
        dest.writeString(label);
        dest.writeString(note);
        // Encodes the nullable Boolean as one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (spamFlag == null ? 0 : spamFlag ? 1 : 2));
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;

        Date date = new Date(timestamp);
        // Takes the timestamp as milliseconds since the epoch and formats it in the device's
        // default time zone and locale; dateText stays in step only when timestamp is set through
        // this method.
        dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Adds the identity-style hash in hex so that log lines can tell instances apart.
        sb.append(getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
        sb.append(" ");
        sb.append(number);
        sb.append(" type:").append(callType);
        sb.append(" name:").append(contactName);
        sb.append(" duration:").append(duration);
        sb.append(" date:").append(dateText);
        return sb.toString();
    }

    /**
     * Copies all ten fields into the target, with object fields shared by reference; a null target
     * is ignored.
     */
    public void copyTo(CallerInfo info) {
        if (info == null) {
            return;
        }

        info.number = number;
        info.contactName = contactName;
        info.callType = callType;
        info.duration = duration;
        info.timestamp = timestamp;
        info.dateText = dateText;
        info.label = label;
        info.note = note;
        info.photoUri = photoUri;
        info.spamFlag = spamFlag;
    }
}
