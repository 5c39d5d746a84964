package app.response;

import com.evlafen.fastengine.serverapi.GetItemModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator ordering our model class by its point value, highest first
 */
public final class PointDescOrderComparator<T> implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        Comparable second = ((GetItemModel) b).point;
        Comparable first = ((GetItemModel) a).point;

        // Swapping the arguments reverses the natural order of point, and null points sort after
        // all others.
        return ComparisonsKt.compareValues(second, first);
    }
}
