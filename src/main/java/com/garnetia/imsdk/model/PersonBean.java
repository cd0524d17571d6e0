/*
 * Adds the contact list's sort keys to a phone contact: the name's pinyin and the letter the
 * contact is grouped under. Both keys are null until set.
 */
package com.garnetia.imsdk.model;

/** A phone contact in the contacts list, with its name's pinyin and the letter it is listed under. */
public class PersonBean extends PhoneContactsInfo {
    private String pinYin, firstPinYin;

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }
}
