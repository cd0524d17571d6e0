package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * 展示群信息接口
 */
public interface GroupShowView {
    /**
     * 展示群信息
     * @param result
     */
    void showGroupInfo(List<TIMGroupDetailInfo> result);

    /**
     * 搜索失败，没有成功，结果查询没有
     */
    void showNoSuccResult();
}
