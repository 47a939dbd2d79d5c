/*
 * Plain data holder for one carousel banner: eight string fields, each with a getter and a setter,
 * and no validation, defaults or derived values.
 */
package com.cyvotix.model;

/**
 * 轮播图
 */
public class BannerInfo {

    /**
     * Every field stays null until its setter is called, and each getter returns the stored value
     * unchanged.
     */
    private String bizID;
    private String bizType;
    private String bannerContent ;
    private String bannerImage ;
    private String bannerURL ;
    private String bannerName ;
    private String advertId ;
    /**
     * Unlike the other fields, this one starts with an upper-case letter, but its accessors follow
     * the same getBannerProductCode/setBannerProductCode pattern as the rest.
     */
    private String BannerProductCode ;

    public String getBizID() {
        return bizID;
    }

    public void setBizID(String bizID) {
        this.bizID = bizID;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    public void setBannerContent(String bannerContent) {
        this.bannerContent = bannerContent;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getBannerProductCode() {
        return BannerProductCode;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field.
     */
    public void setBannerProductCode(String BannerProductCode) {
        this.BannerProductCode = BannerProductCode;
    }
}
