package com.garnetia.imsdk.widget;

import com.garnetia.imsdk.model.PersonBean;

import java.util.Comparator;

/** Orders contacts by letter, then pinyin; "#" (not a letter) last. */
public class PinyinComparator implements Comparator<PersonBean> {
    @Override
    public int compare(PersonBean a, PersonBean b) {
        if (a.getFirstPinYin().equals(b.getFirstPinYin())) return a.getPinYin().compareTo(b.getPinYin());
        if ("#".equals(a.getFirstPinYin())) return 1;
        if ("#".equals(b.getFirstPinYin())) return -1;
        return a.getFirstPinYin().compareTo(b.getFirstPinYin());
    }
}
