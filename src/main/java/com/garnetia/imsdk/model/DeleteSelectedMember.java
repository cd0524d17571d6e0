/*
 * Plain mutable holder for a selected group name and child name.
 */
package com.garnetia.imsdk.model;

public class DeleteSelectedMember {
    private String checkedGroupName;
    private String checkedChildName;

    public String getCheckedGroupName() {
        return checkedGroupName;
    }

    public void setCheckedGroupName(String checkedGroupName) {
        this.checkedGroupName = checkedGroupName;
    }

    public String getCheckedChildName() {
        return checkedChildName;
    }

    public void setCheckedChildName(String checkedChildName) {
        this.checkedChildName = checkedChildName;
    }
}
