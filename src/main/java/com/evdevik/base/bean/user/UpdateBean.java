/*
 * Describes an available update: title, release note, newest version, upgrade URL and a
 * forceUpgrade code. Each value sits in a private field reached through a plain getter and setter,
 * with no checks or conversions.
 */
package com.evdevik.base.bean.user;

public class UpdateBean {


    private String title;
    private String releaseNote;

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    private String upgradeUrl;

    /**
     * forceUpgrade is an int code rather than a boolean, and it is 0 until set. Its values are not
     * defined here.
     */
    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    private int forceUpgrade;
    private String newestVersion;

    /**
     * The version is text, so comparing versions needs parsing rather than string order; as
     * strings, "1.10" sorts before "1.9".
     */
    public String getNewestVersion() {
        return newestVersion;
    }

    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
