/*
 * Holds the group filter and keyword that FMSearchAnalyser.executeFMSearchRequest reads; the array
 * is kept as passed, so later changes to it show up in the request.
 */
package com.norbetor.android.analysis.search.model;

/**
 * 按关键字搜索模型：指定分组中名称含关键字的模型
 */
public class FMSearchModelByKeywordRequest {
    private final int[] groupIds;
    private final String keyword;

    public FMSearchModelByKeywordRequest(int[] groupIds, String keyword) {
        this.groupIds = groupIds;
        this.keyword = keyword;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    public String getKeyword() {
        return keyword;
    }
}
