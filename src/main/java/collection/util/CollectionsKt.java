package collection.util;

import checks.ParameterChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import tuples.Pair;
import tuples.Tuples;

class CollectionsKt extends CollectionFunctionsBase {

    /**
     * Collections answer through their own contains; any other Iterable is scanned linearly
     * through indexOf.
     */
    public static <T> boolean contains(Iterable<? extends T> iterable, T obj) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).contains(obj) : indexOf(iterable, obj) >= 0;
    }

    /**
     * Returns null both when the iterable is empty and when its first element is null. Lists are
     * read by index so no iterator is created.
     */
    public static <T> T firstOrNull(Iterable<? extends T> iterable) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof List) {
            List<? extends T> list = (List) iterable;
            if (list.isEmpty()) {
                return null;
            }
            return list.get(0);
        }
        Iterator<? extends T> it = iterable.iterator();
        if (!it.hasNext()) {
            return null;
        }
        return (T) it.next();
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        ParameterChecks.checkNotNullParameter(list, "<this>");
        if (list.isEmpty()) {
            return null;
        }
        return (T) list.get(0);
    }

    /**
     * Lists delegate to List.indexOf. Other iterables are counted by hand, and the i < 0 check
     * stops an int wrap past Integer.MAX_VALUE from being returned as a negative index.
     */
    public static final <T> int indexOf(Iterable<? extends T> iterable, T obj) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof List) {
            return ((List) iterable).indexOf(obj);
        }
        int i = 0;
        for (T t : iterable) {
            if (i < 0) {
                CollectionUtils.throwIndexOverflow();
            }
            if (ParameterChecks.areEqual(obj, t)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Unlike firstOrNull, an empty list throws NoSuchElementException instead of yielding null.
     */
    public static <T> T last(List<? extends T> list) {
        ParameterChecks.checkNotNullParameter(list, "<this>");
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return (T) list.get(ListIndices.lastIndex(list));
    }

    /**
     * Adds every element in iteration order and returns the same destination. Whether duplicates
     * are kept depends on the destination's add.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C c) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        ParameterChecks.checkNotNullParameter(c, "destination");
        for (T t : iterable) {
            c.add(t);
        }
        return c;
    }

    /**
     * Collections of size 0 and 1 get emptyList and listOf, and larger ones are copied. Other
     * iterables are collected first, because their size is unknown until iterated.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            return size != 0 ? size != 1 ? CollectionUtils.toMutableList(collection) : CollectionUtils.listOf(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next()) : CollectionUtils.emptyList();
        }
        return CollectionUtils.optimizeReadOnlyList(toMutableList(iterable));
    }

    public static final <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            return CollectionUtils.toMutableList((Collection) iterable);
        }
        return toCollection(iterable, new ArrayList());
    }

    public static <T> List<T> toMutableList(Collection<? extends T> collection) {
        ParameterChecks.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }

    /**
     * LinkedHashSet keeps first-occurrence order and drops later duplicates.
     */
    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? new LinkedHashSet((Collection) iterable) : toCollection(iterable, new LinkedHashSet());
    }

    /**
     * Same shape as toList. A collection of 3 elements gets a LinkedHashSet sized by
     * Maps.mapCapacity(3).
     */
    public static <T> Set<T> toSetSmart(Iterable<? extends T> iterable) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            return size != 0 ? size != 1 ? toCollection(iterable, new LinkedHashSet(Maps.mapCapacity(collection.size()))) : SingletonSets.setOf(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next()) : EmptySets.emptySet();
        }
        return ReadOnlySets.optimizeReadOnlySet(toCollection(iterable, new LinkedHashSet()));
    }

    /**
     * Stops at the shorter side. For 3 and 5 elements the result has 3 pairs, and the initial
     * capacity is 3. A non-Collection side counts as 10.
     */
    public static <T, R> List<Pair<T, R>> zip(Iterable<? extends T> iterable, Iterable<? extends R> iterable2) {
        ParameterChecks.checkNotNullParameter(iterable, "<this>");
        ParameterChecks.checkNotNullParameter(iterable2, "other");
        Iterator<? extends T> it = iterable.iterator();
        Iterator<? extends R> it2 = iterable2.iterator();
        ArrayList arrayList = new ArrayList(Math.min(CollectionUtils.collectionSizeOrDefault(iterable, 10), CollectionUtils.collectionSizeOrDefault(iterable2, 10)));
        while (it.hasNext() && it2.hasNext()) {
            arrayList.add(Tuples.to(it.next(), it2.next()));
        }
        return arrayList;
    }
}
