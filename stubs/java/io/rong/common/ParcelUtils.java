// Stand-in for the RongCloud IM SDK (io.rong.common.ParcelUtils), written for this app.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }
}
