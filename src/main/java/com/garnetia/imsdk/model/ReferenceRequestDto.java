/*
 * Holds the data behind a referral card, the patient's name and platform id. The platform id is
 * stored through setPatientId and read back through getHerenId.
 */
package com.garnetia.imsdk.model;

import java.io.Serializable;

/** A referral card: the patient's name and platform id. */
public class ReferenceRequestDto implements Serializable {
    private String name, herenId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHerenId() {
        return herenId;
    }

    /** The patient's id is their platform id. */
    public void setPatientId(String patientId) {
        herenId = patientId;
    }
}
