package app.ui;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts OrderedItem ascending by order. Any other element type throws ClassCastException.
 */
public final class ItemOrderComparator implements Comparator, Serializable {
      @Override
      public final int compare(Object first, Object second) {
         OrderedItem data1 = (OrderedItem)first;
         OrderedItem data2 = (OrderedItem)second;
         return Integer.valueOf(data1.order).compareTo(Integer.valueOf(data2.order));
      }
   }
