/*
 * A plain holder for one promoted app, filled through setters and read through getters. Several
 * getters are named differently from their setters, so the matching pairs are noted below.
 */
package com.model;

/** One promoted app of the promotions feed. */
public class AdItem {
    private String appLink, thumbImage, fullThumbImage, packageName, name, fullImageBase64;

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    /**
     * Returns what setAppLink stored.
     */
    public String getAppUrl() {
        return appLink;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    /**
     * Returns what setThumbImage stored.
     */
    public String getImageUrl() {
        return thumbImage;
    }

    public void setFullThumbImage(String fullThumbImage) {
        this.fullThumbImage = fullThumbImage;
    }

    public String getFullThumbImage() {
        return fullThumbImage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns what setName stored.
     */
    public String getAppName() {
        return name;
    }

    public void setFullImageBase64(String fullImageBase64) {
        this.fullImageBase64 = fullImageBase64;
    }

    /**
     * Returns the string stored by setFullImageBase64.
     */
    public String getImageData() {
        return fullImageBase64;
    }
}
