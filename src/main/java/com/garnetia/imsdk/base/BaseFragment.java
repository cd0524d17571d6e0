/*
 * Inflates each tab's layout without attaching it, so the fragment manager adds the returned root,
 * and runs the setup steps before returning it.
 */
package com.garnetia.imsdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Base of the IM tabs: inflates getLayoutView(), then runs findId, addOnListener, processDatas. */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here, so it stays null until the view is first created.
        mContext = getActivity();
        root = inflater.inflate(getLayoutView(), container, false);
        findId();
        addOnListener();
        processDatas();
        return root;
    }

    public View findViewById(int id) {
        // Searches only this fragment's root, which is assigned before findId runs; before
        // onCreateView it is null.
        return root.findViewById(id);
    }

    public abstract int getLayoutView();

    public abstract void findId();

    public abstract void addOnListener();

    public abstract void processDatas();
}
