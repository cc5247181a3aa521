package com.zenrivan.guniaostock.versionupdate;

/**
 * The server's latest version, as /stock/version/checkeupdate returns it.
 */
public class VersionInfo {
    /**
     * In the tests, 2 opens the update dialog and 1 does not.
     */
    private int versionCode;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }
}
