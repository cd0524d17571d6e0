/*
 * Pairs a searchable bean with the spellings of its name, which BaseComparator sorts by and
 * filters use. All spellings start as empty strings, so comparing and matching never meet null
 * unless a setter is given null.
 */
package com.garnetia.imsdk.model.sort;

/** A search entry with its name's spellings: initials (simple), whole pinyin, first letter. */
public class BaseSortModel<T extends SortBeanSummary> {
    /**
     * This field is public as well as having accessors, so callers may set it directly.
     */
    public T bean;
    /**
     * BaseComparator compares firstLetter with equals and then with "#", and wholeSpell with
     * compareTo.
     */
    private String simpleSpell = "", wholeSpell = "", firstLetter = "";

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
