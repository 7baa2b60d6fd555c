/*
 * Java versions of Kotlin-style collection helpers: membership tests, first and last element,
 * index lookup, copying into lists and sets, and pairing two sequences. Each method first rejects
 * a null receiver through Intrinsics, then takes a fast path when the argument is a List or
 * Collection and otherwise walks its iterator. contains falls back on indexOf, and the list and
 * set copies send plain iterables through toCollection. toList and toSetSmart return Kotlin's
 * empty and single-element forms for sizes 0 and 1, so callers get read-only shapes there rather
 * than a copy.
 */
package collection.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;

class CollectionsKt {

    /**
     * A Collection answers with its own contains, so a set uses its hashing; any other iterable is
     * scanned by indexOf and counts as found at any index of 0 or more.
     */
    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).contains(element) : indexOf(iterable, element) >= 0;
    }

    /**
     * Returns null both for empty input and for a first element that is itself null, so callers
     * cannot tell the two apart. A List is read with get(0); anything else takes one iterator
     * step.
     */
    public static <T> T firstOrNull(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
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

    /**
     * Java picks this overload over the Iterable one when the argument's static type is List.
     */
    public static <T> T firstOrNull(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        if (list.isEmpty()) {
            return null;
        }
        return (T) list.get(0);
    }

    /**
     * Compares with Intrinsics.areEqual, which matches null with null. For example, searching "b"
     * in a non-list iterable of a, b, c returns 1, and searching "z" returns -1.
     */
    public static final <T> int indexOf(Iterable<? extends T> iterable, T element) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof List) {
            return ((List) iterable).indexOf(element);
        }
        int i = 0;
        for (T t : iterable) {
            // After Integer.MAX_VALUE increments, i wraps to a negative value, and this throws
            // before a wrong index can be returned.
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            if (Intrinsics.areEqual(element, t)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Unlike firstOrNull, an empty list throws instead of returning null. getLastIndex is size
     * minus one.
     */
    public static <T> T last(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return (T) list.get(kotlin.collections.CollectionsKt.getLastIndex(list));
    }

    /**
     * Adds in iteration order to the caller's destination and returns that same object. Duplicates
     * are kept or dropped by the destination's own add, as with a list versus a set.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        for (T t : iterable) {
            destination.add(t);
        }
        return destination;
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // A size of 0 gives emptyList and a size of 1 gives listOf with the single element.
            // Any larger size gets a fresh ArrayList copy, so a three-element set becomes a
            // three-element ArrayList.
            return size != 0 ? size != 1 ? kotlin.collections.CollectionsKt.toMutableList(collection) : kotlin.collections.CollectionsKt.listOf(iterable instanceof List ? (T) ((List) iterable).get(0) : iterable.iterator().next()) : kotlin.collections.CollectionsKt.emptyList();
        }
        // A plain iterable's size is unknown up front, so it is copied first and then
        // optimizeReadOnlyList reduces an empty or single-element result.
        return kotlin.collections.CollectionsKt.optimizeReadOnlyList(toMutableList(iterable));
    }

    /**
     * Always returns a new ArrayList. Collections are copied through the constructor, and other
     * iterables are filled by toCollection.
     */
    public static final <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            return kotlin.collections.CollectionsKt.toMutableList((Collection) iterable);
        }
        return toCollection(iterable, new ArrayList());
    }

    public static <T> List<T> toMutableList(Collection<? extends T> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        // LinkedHashSet keeps first-occurrence order and drops later duplicates, so b, a, b
        // becomes {b, a}.
        return iterable instanceof Collection ? new LinkedHashSet((Collection) iterable) : toCollection(iterable, new LinkedHashSet());
    }

    /**
     * Same shape as toList. A collection of 3 elements gets a LinkedHashSet sized by
     * MapsKt.mapCapacity(3).
     */
    public static <T> Set<T> toSetSmart(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Sizes 0 and 1 return emptySet and setOf, with the single element read the same way
            // toList reads it. Only larger collections are copied into a pre-sized LinkedHashSet.
            return size != 0 ? size != 1 ? toCollection(iterable, new LinkedHashSet(kotlin.collections.MapsKt.mapCapacity(collection.size()))) : kotlin.collections.SetsKt.setOf(iterable instanceof List ? (T) ((List) iterable).get(0) : iterable.iterator().next()) : kotlin.collections.SetsKt.emptySet();
        }
        // A plain iterable is collected first, and then optimizeReadOnlySet reduces an empty or
        // single-element result.
        return kotlin.collections.SetsKt.optimizeReadOnlySet(toCollection(iterable, new LinkedHashSet()));
    }

    /**
     * Pairs elements by position and stops at the shorter input. For example, 1, 2, 3 zipped with
     * a, b gives (1, a) and (2, b).
     */
    public static <T, R> List<Pair<T, R>> zip(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(other, "other");
        Iterator<? extends T> it = iterable.iterator();
        Iterator<? extends R> it2 = other.iterator();
        // Capacity is the smaller of the two sizes, and an input that is not a Collection counts
        // as 10.
        ArrayList arrayList = new ArrayList(Math.min(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10), kotlin.collections.CollectionsKt.collectionSizeOrDefault(other, 10)));
        while (it.hasNext() && it2.hasNext()) {
            arrayList.add(TuplesKt.to(it.next(), it2.next()));
        }
        return arrayList;
    }
}
