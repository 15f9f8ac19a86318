/*
 * Orders Comment objects by one chosen field, ascending or descending, for sorting arrays of
 * comments. The timestamp field is compared as dates, and every other field as locale-aware text
 * through an ICU Collator. Multiplying the result by the order constant lets one code path serve
 * both directions.
 */
package com.zalnenex.blox.comments;

import com.zalnenex.blox.InvalidArgumentException;
import com.ibm.icu.text.Collator;

import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Compare method currently sorts by comment fields only.
 */
public class CommentComparator implements Comparator
{
    public static final int DESCENDING = -1;
    public static final int ASCENDING = 1;

    private String sortField;
    private int sortOrder;
    private Locale locale;

    public CommentComparator(String field, int order, Locale locale)
    {
        sortField = field;

        // Only the two constants are accepted because the order is used as a sign multiplier; a
        // value of 0, for example, would make every pair compare equal.
        if ((order != ASCENDING) && (order != DESCENDING))
            throw new InvalidArgumentException(-11053);

        sortOrder = order;
        this.locale = locale;
    }

    public String getField()
    {
        return sortField;
    }

    public int getOrder()
    {
        return sortOrder;
    }

    public int compare(Object obj1, Object obj2)
    {
        if (obj1 instanceof Comment && obj2 instanceof Comment)
        {
            // Compare by timestamp or string
            if (sortField.equals(Comment.FIELD_TIMESTAMP))
            {
                Date d1 = ((Comment)obj1).getTimestampDate();
                Date d2 = ((Comment)obj2).getTimestampDate();
                return d1.compareTo(d2) * sortOrder;
            }
            else
            {
                String s1 = ((Comment)obj1).getField(sortField);
                String s2 = ((Comment)obj2).getField(sortField);

                // Two missing values tie, while a single missing value is compared as empty text.
                if ((s1 == null) && (s2 == null))
                    return 0;

                if (s1 == null)
                    s1 = "";

                if (s2 == null)
                    s2 = "";

                // With ASCENDING, a pair the collator ranks as "a" before "b" returns a negative
                // number; DESCENDING flips the sign, so "b" sorts first.
                return Collator.getInstance(locale).compare(s1,s2) * sortOrder;
            }
        }

        // Objects that are not both comments compare as equal.
        return 0;
    }
}
