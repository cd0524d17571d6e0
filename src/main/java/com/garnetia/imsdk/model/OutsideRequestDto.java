/*
 * Adds a large image URL and a small thumbnail URL for a shared link to the fields of
 * CommonRequestDto, through plain accessors with no validation.
 */
package com.garnetia.imsdk.model;

public class OutsideRequestDto extends CommonRequestDto {
    //分享链接图片
    private String imgUr;
    //分享链接小图
    private String smallImgUrl;

    public String getImgUr() {
        return imgUr;
    }

    public void setImgUr(String imgUr) {
        this.imgUr = imgUr;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }
}
