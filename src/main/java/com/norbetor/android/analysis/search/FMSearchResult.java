package com.norbetor.android.analysis.search;

import java.util.HashMap;

/**
 * 一条搜索结果，键 "FID" 为模型ID
 */
public class FMSearchResult extends HashMap<String, Object> {
}
