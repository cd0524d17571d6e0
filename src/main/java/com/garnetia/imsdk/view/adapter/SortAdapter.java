/*
 * Binds sorted PersonBean rows to item_sort, showing a letter header only on the first row of each
 * letter.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.PersonBean;

import java.util.List;

/** Phone contacts sorted by letter, each letter's first contact under a header with the letter. */
public class SortAdapter extends CommonAdapter<PersonBean> {

    public SortAdapter(Context context, List<PersonBean> list) {
        super(context, list, R.layout.item_sort);
    }

    @Override
    public void convert(ViewHolder holder, PersonBean person) {
        // The header shows where mPosition equals the first index with this letter. For letters A,
        // A, B, headers show at 0 and 2, which needs the list already grouped by letter.
        holder.setText(R.id.tv_sort_letter, person.getFirstPinYin())
                .setVisibility(R.id.tv_sort_letter, mPosition == getPositionForSelection(person.getFirstPinYin().charAt(0)))
                .setText(R.id.tv_sort_name, person.getName())
                .setText(R.id.tv_sort_phone, person.getPhoneNumber());
    }

    /** The position of the first contact listed under the letter, or -1. */
    public int getPositionForSelection(int letter) {
        // A linear scan that compares the first char of getFirstPinYin with the letter's char
        // code.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getFirstPinYin().charAt(0) == letter) return i;
        }
        return -1;
    }
}
