package com.tencent;

import java.util.List;

/** Stand-in for the IM service's page of group requests (outside code), newest first. */
public class TIMGroupPendencyListGetSucc {
    private final List<TIMGroupPendencyItem> pendencies;
    private final TIMGroupPendencyMeta meta;

    TIMGroupPendencyListGetSucc(List<TIMGroupPendencyItem> pendencies, TIMGroupPendencyMeta meta) {
        this.pendencies = pendencies;
        this.meta = meta;
    }

    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }

    public TIMGroupPendencyMeta getPendencyMeta() {
        return meta;
    }
}
