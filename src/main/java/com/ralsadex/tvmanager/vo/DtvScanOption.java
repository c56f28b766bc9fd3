/*
 * Parcelable holder of the DTV scan settings that TTvScanManager.dtvSetScanOption takes: scan
 * type, a single frequency, a from and to frequency range, symbol rate, antenna type and cable
 * constellation type.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DtvScanOption implements Parcelable {

    public static final Parcelable.Creator<DtvScanOption> CREATOR = null;
    protected int Freq;
    protected int mScanFreqFrom;
    protected int mScanFreqTo;
    public int mScanType;
    /**
     * The scan-type codes are 1 for full, 2 for fast and 3 for manual; mScanType is public, while
     * the frequency fields are protected and reached through accessors.
     */
    public static final int SCAN_TYPE_FULL = 1;
    public static final int SCAN_TYPE_FAST = 2;
    public static final int SCAN_TYPE_MANUAL = 3;

    public DtvScanOption() {
		throw new RuntimeException("stub");
    }

    public int describeContents() {
		throw new RuntimeException("stub");
    }

    public byte getAntennaType() {
		throw new RuntimeException("stub");
    }

    public EnTCLCabConstelType getCabConstelType() {
		throw new RuntimeException("stub");
    }

    public int getFreq() {
		throw new RuntimeException("stub");
    }

    public int getSymRate() {
		throw new RuntimeException("stub");
    }

    public int getmScanFreqFrom() {
		throw new RuntimeException("stub");
    }

    public int getmScanFreqTo() {
		throw new RuntimeException("stub");
    }

    /**
     * No setter exists for mScanType, so being public it is assigned directly.
     */
    public int getmScanType() {
		throw new RuntimeException("stub");
    }

    public void setAntennaType(byte antennaType) {
		throw new RuntimeException("stub");
    }

    public void setCabConstelType(EnTCLCabConstelType cabConstelType ) {
		throw new RuntimeException("stub");
    }

    public void setFreq(int freq) {
		throw new RuntimeException("stub");
    }

    /**
     * Takes a short although getSymRate returns an int, so a symbol rate above 32767 cannot be
     * passed in here.
     */
    public void setSymRate(short symRate) {
		throw new RuntimeException("stub");
    }

    public void setmScanFreqFrom(int freqFrom) {
		throw new RuntimeException("stub");
    }

    public void setmScanFreqTo(int freqTo) {
		throw new RuntimeException("stub");
    }

    public void writeToParcel(Parcel out, int flags) {
		throw new RuntimeException("stub");
    }
}
