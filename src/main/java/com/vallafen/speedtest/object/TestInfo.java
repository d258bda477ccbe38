/*
 * Holds one test's server URI and its ping, download and upload texts, and can be written to and
 * read back from a Parcel. showInfo copies each text that has been set into the fragment's
 * readings and leaves the others as they are.
 */
package com.vallafen.speedtest.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallafen.speedtest.fragment.SpeedCheckerFrag;

public class TestInfo implements Parcelable {

    public String serverUri, ping, download, upload;

    public TestInfo(String serverUri) {
        this.serverUri = serverUri;
    }

    public void showInfo(SpeedCheckerFrag frag) {
        if (ping != null) frag.tvPingSpeedTest.setText(ping);
        if (download != null) frag.tvDownloadSpeedTest.setText(download);
        if (upload != null) frag.tvUploadSpeedTest.setText(upload);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in the order createFromParcel reads them; changing one order
        // without the other swaps fields. Null strings round-trip, so unset readings stay null.
        for (String value : new String[]{serverUri, ping, download, upload}) dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
        @Override
        public TestInfo createFromParcel(Parcel in) {
            TestInfo info = new TestInfo(in.readString());
            info.ping = in.readString();
            info.download = in.readString();
            info.upload = in.readString();
            return info;
        }

        @Override
        public TestInfo[] newArray(int size) {
            return new TestInfo[size];
        }
    };
}
