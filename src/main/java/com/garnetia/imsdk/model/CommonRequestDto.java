/*
 * Three string fields with getters and setters, all null until set; being Serializable lets the
 * object travel in an Intent extra or a Bundle.
 */
package com.garnetia.imsdk.model;

import java.io.Serializable;

/** A patient the chat hands to the host app. */
public class CommonRequestDto implements Serializable {
    private String patientName, herenId, idCard;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
