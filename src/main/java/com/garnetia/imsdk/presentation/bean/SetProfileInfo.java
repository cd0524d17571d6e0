/*
 * One profile item to set: a tag paired with its value, both strings. A ProfileWrap holds a list
 * of these.
 */
package com.garnetia.imsdk.presentation.bean;

// 资料设置中的一项：标签和对应的值
public class SetProfileInfo {

    String Tag;                 //资料标签
    String Value;               //资料值

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
