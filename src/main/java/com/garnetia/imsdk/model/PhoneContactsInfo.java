/*
 * Holds a phone contact's name and number. Equality is by value over both fields, so duplicate
 * contacts collapse in hash-based collections.
 */
package com.garnetia.imsdk.model;

/**
 * @Class:PhoneContactsInfo
 * @Description:手机联系人实体类
 */
public class PhoneContactsInfo {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneContactsInfo that = (PhoneContactsInfo) o;

        // The fields are compared null-safely: two nulls count as equal, while a null and a
        // non-null do not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return phoneNumber != null ? phoneNumber.equals(that.phoneNumber) : that.phoneNumber == null;

    }

    @Override
    public int hashCode() {
        // Combines both field hashes with the multiplier 31, counting null as 0, so objects that
        // are equal give equal hashes; for example, when both fields are null the hash is 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        return result;
    }
}
