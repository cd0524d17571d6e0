package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.PersonBean;

import java.util.List;

/** Phone contacts sorted by letter, each letter's first contact under a header with the letter. */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    private final List<PersonBean> list;

    public SortAdapter(Context context, List<PersonBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PersonBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
        PersonBean person = list.get(position);
        TextView letter = (TextView) view.findViewById(R.id.tv_sort_letter);
        letter.setText(person.getFirstPinYin());
        letter.setVisibility(position == getPositionForSelection(person.getFirstPinYin().charAt(0)) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_sort_name)).setText(person.getName());
        ((TextView) view.findViewById(R.id.tv_sort_phone)).setText(person.getPhoneNumber());
        return view;
    }

    /** The position of the first contact listed under the letter, or -1. */
    public int getPositionForSelection(int letter) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFirstPinYin().charAt(0) == letter) return i;
        }
        return -1;
    }
}
