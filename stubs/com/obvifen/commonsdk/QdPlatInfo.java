package com.obvifen.commonsdk;

/**
 * Stand-in for the platform SDK's platform info: the channel ("ditch") id, which the SDK reads from
 * its config when it is initialised.
 */
public class QdPlatInfo {
    private static final QdPlatInfo sInstance = new QdPlatInfo();
    private String mDitchId = "";

    public static QdPlatInfo getInstance() {
        return sInstance;
    }

    public String getDitchId() {
        return mDitchId;
    }

    void setDitchId(String ditchId) {
        mDitchId = ditchId;
    }
}
