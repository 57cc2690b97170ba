/*
 * Orders FaqItem objects by their position field, ascending when sortOrder is 0 and descending for
 * any other value. A null position counts as 0, so such items sort among those at position 0.
 * Values are compared directly, not subtracted, so large positions cannot overflow the result.
 */
package sort.sentinel;

import faq.FaqItem;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {
    public final int sortOrder;

    public ItemOrderComparator(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public final int compare(Object first, Object second) {
        int firstValue;
        int secondValue;
        switch (this.sortOrder) {
            case 0:
                FaqItem firstItem = (FaqItem) first;
                FaqItem secondItem = (FaqItem) second;
                Integer firstPosition = firstItem.position;
                if (firstPosition != null) {
                    firstValue = firstPosition.intValue();
                } else {
                    firstValue = 0;
                }
                Integer secondPosition = secondItem.position;
                if (secondPosition != null) {
                    secondValue = secondPosition.intValue();
                } else {
                    secondValue = 0;
                }
                // Ascending: positions 3 and 5 give -1, so 3 comes first; equal positions give 0.
                if (firstValue <= secondValue) {
                    return secondValue == firstValue ? 0 : -1;
                }
                return 1;
            default:
                FaqItem leftItem = (FaqItem) first;
                FaqItem rightItem = (FaqItem) second;
                Integer leftPosition = leftItem.position;
                if (leftPosition != null) {
                    firstValue = leftPosition.intValue();
                } else {
                    firstValue = 0;
                }
                Integer rightPosition = rightItem.position;
                if (rightPosition != null) {
                    secondValue = rightPosition.intValue();
                } else {
                    secondValue = 0;
                }
                // Descending: positions 5 and 3 give -1, so 5 comes first; positions 3 and 5 give
                // 1.
                if (firstValue >= secondValue) {
                    return secondValue == firstValue ? 0 : -1;
                }
                return 1;
        }
    }
}
