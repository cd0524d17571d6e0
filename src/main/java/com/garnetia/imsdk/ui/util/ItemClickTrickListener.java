/*
 * Declares the callback that receives the ItemPopupEntity for a clicked item.
 */
package com.garnetia.imsdk.ui.util;

import com.garnetia.imsdk.ui.model.ItemPopupEntity;

public interface ItemClickTrickListener {

    void OnClick(ItemPopupEntity itemPopupEntity);
}
