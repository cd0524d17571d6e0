package com.tencent;

import java.util.List;

/** Stand-in for the IM service's group search result (outside code). */
public class TIMGroupSearchSucc {
    private final List<TIMGroupDetailInfo> infoList;

    TIMGroupSearchSucc(List<TIMGroupDetailInfo> infoList) {
        this.infoList = infoList;
    }

    public List<TIMGroupDetailInfo> getInfoList() {
        return infoList;
    }
}
