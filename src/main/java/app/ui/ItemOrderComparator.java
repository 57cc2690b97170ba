package app.ui;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts EventItem ascending by order. Any other element type throws ClassCastException.
 */
public final class ItemOrderComparator implements Comparator, Serializable {
      @Override
      public final int compare(Object first, Object second) {
         EventItem data1 = (EventItem)first;
         EventItem data2 = (EventItem)second;
         return Integer.valueOf(data1.order).compareTo(Integer.valueOf(data2.order));
      }
   }
