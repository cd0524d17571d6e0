/*
 * Lets an entry hold the name the search shows and decide, through doFilter, whether it matches a
 * filter string given its spellings.
 */
package com.garnetia.imsdk.model.sort;

/** An entry the search can sort by its name's spelling and filter. */
public interface SortBeanSummary {
    void setShowName(String showName);

    String getShowName();

    boolean doFilter(BaseSortModel<? extends SortBeanSummary> baseSortModel, String filter);
}
