/*
 * Sorts PersonBean contacts for a lettered list by passing each one's first pinyin letter and full
 * pinyin to BaseComparator.compare, which decides the order.
 */
package com.garnetia.imsdk.widget;

import com.garnetia.imsdk.model.PersonBean;
import com.garnetia.imsdk.model.sort.BaseComparator;

import java.util.Comparator;

/** Orders contacts by letter, then pinyin; "#" (not a letter) last. */
public class PinyinComparator implements Comparator<PersonBean> {
    @Override
    public int compare(PersonBean a, PersonBean b) {
        return BaseComparator.compare(a.getFirstPinYin(), a.getPinYin(), b.getFirstPinYin(), b.getPinYin());
    }
}
