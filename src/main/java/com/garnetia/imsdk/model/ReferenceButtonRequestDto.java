/*
 * Mutable holder for a doctor id and a doctor name, with plain accessors and no validation.
 */
package com.garnetia.imsdk.model;

public class ReferenceButtonRequestDto {
    //（转入医生ID）
    private String herenId;
    private String docName;

    public String getHerenId() {
        return herenId;
    }

    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
