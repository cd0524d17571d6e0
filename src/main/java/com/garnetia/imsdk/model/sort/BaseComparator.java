/*
 * Orders search entries so that letter groups come in order, the "#" group always comes last, and
 * entries with the same letter are ordered by their whole spelling.
 */
package com.garnetia.imsdk.model.sort;

import java.util.Comparator;

/** Orders search entries by first letter, then whole spelling; "#" (not a letter) last. */
public class BaseComparator implements Comparator<BaseSortModel<?>> {
    @Override
    public int compare(BaseSortModel<?> a, BaseSortModel<?> b) {
        return compare(a.getFirstLetter(), a.getWholeSpell(), b.getFirstLetter(), b.getWholeSpell());
    }

    /** By letter, "#" last, then by spelling. */
    public static int compare(String letterA, String spellA, String letterB, String spellB) {
        if (letterA.equals(letterB)) return spellA.compareTo(spellB);
        // For example, "#" against "B" returns 1, so "#" sorts after every letter, even though '#'
        // comes before letters in plain string order.
        if ("#".equals(letterA)) return 1;
        if ("#".equals(letterB)) return -1;
        // Letters are compared as strings, so the order is case-sensitive.
        return letterA.compareTo(letterB);
    }
}
