/*
 * Helpers for iterables: the first element or a default, and removal in place by predicate.
 * removeIf compacts random-access lists in one pass and uses the iterator's remove for other
 * iterables. When a list rejects set during compaction, the work passes to removeIfInRange.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

public abstract class IterableUtil {
    public static Object firstOrDefault(Iterable iterable, Object object) {
        // The cast means any iterable that is not an ElementSequence throws ClassCastException.
        Iterator iterator = new ElementSequenceIterator((ElementSequence)iterable);
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return object;
    }

    public static boolean removeIf(Iterable iterable, ElementPredicate predicate) {
        if (iterable instanceof RandomAccess && iterable instanceof List) {
            return IterableUtil.removeIfRandomAccess((List)iterable, Objects.requireNonNull(predicate));
        }
        Iterator iterator = iterable.iterator();
        Objects.requireNonNull(predicate);
        boolean removed = false;
        while (iterator.hasNext()) {
            if (!predicate.test(iterator.next()))
                continue;
            iterator.remove();
            removed = true;
        }
        return removed;
    }

    // Fallback for lists that reject set(): removes matches after "to", then the range [from, to)
    public static void removeIfInRange(List list, ElementPredicate predicate, int from, int to) {
        int index;
        // Walks down from the end so that each removal shifts only indices that have already been
        // visited.
        for (index = list.size(); --index > to; ) {
            if (!predicate.test(list.get(index)))
                continue;
            list.remove(index);
        }
        while (--to >= from) {
            list.remove(to);
        }
    }

    /**
     * Moves each kept element down to index kept, then clears the tail. For [a,b,c,d] where b
     * matches, c moves to 1 and d moves to 2, then subList(3,4) is cleared, leaving [a,c,d]; the
     * result is true because index 4 differs from kept 3.
     */
    public static boolean removeIfRandomAccess(List list, ElementPredicate predicate) {
        int kept = 0;
        int index;
        for (index = 0; index < list.size(); ++index) {
            Object element = list.get(index);
            if (predicate.test(element)) continue;
            if (index > kept) {
                try {
                    list.set(kept, element);
                }catch (UnsupportedOperationException unsupportedOperationException) {
                    // Slots below kept are already final, and the element at index does not match.
                    // The fallback removes matches after index, then clears the gap [kept, index);
                    // true is correct because a gap exists only after a removal.
                    IterableUtil.removeIfInRange(list, predicate, kept, index);
                    return true;
                }catch (IllegalArgumentException illegalArgumentException){
                    IterableUtil.removeIfInRange(list, predicate, kept, index);
                    return true;
                }
            }
            ++kept;
        }
        list.subList(kept, list.size()).clear();
        if (index == kept) return false;
        return true;
    }


}
