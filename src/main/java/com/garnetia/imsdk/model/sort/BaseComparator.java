package com.garnetia.imsdk.model.sort;

import java.util.Comparator;

/** Orders search entries by first letter, then whole spelling; "#" (not a letter) last. */
public class BaseComparator implements Comparator<BaseSortModel<?>> {
    @Override
    public int compare(BaseSortModel<?> a, BaseSortModel<?> b) {
        if (!a.getFirstLetter().equals(b.getFirstLetter())) {
            if ("#".equals(a.getFirstLetter())) return 1;
            if ("#".equals(b.getFirstLetter())) return -1;
            return a.getFirstLetter().compareTo(b.getFirstLetter());
        }
        return a.getWholeSpell().compareTo(b.getWholeSpell());
    }
}
