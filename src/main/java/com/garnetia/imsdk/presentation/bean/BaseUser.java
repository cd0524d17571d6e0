/*
 * Holds a user record from the user server. It is filled from the JSON response by fastjson
 * through the setters, so each property name must match its JSON key for the value to be read. It
 * is not checked after parsing, and any field can be null.
 */
package com.garnetia.imsdk.presentation.bean;

/** A user as the user server returns it; userType "1" patient, "2" doctor. */
public class BaseUser {
    /**
     * userType is a string, so compare it with equals against "1" or "2", not with a number.
     */
    private String herenId, displayName, imageUrl, imageUrl100, idCard, userType, legalName, userName;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl100() {
        return imageUrl100;
    }

    public void setImageUrl100(String imageUrl100) {
        this.imageUrl100 = imageUrl100;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
