/*
 * Holds the data behind a shared case card: the patient's name, id card number and platform id.
 * All three are plain fields, set and read as they are. The class is Serializable so it can be put
 * in an Intent extra or a Bundle.
 */
package com.garnetia.imsdk.model;

import java.io.Serializable;

/** A shared case card: the patient's name, id card and platform id. */
public class ShareCaseRequestDto implements Serializable {
    private String name, idCard, herenId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }
}
