/*
 * Orders GetItemModel objects by point, highest first, because it compares b's point to a's. A
 * null point sorts after every non-null one.
 */
package app.response;

import com.evlafen.fastengine.serverapi.GetItemModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PointDescComparator<T> implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        Comparable second = ((GetItemModel) b).point;
        Comparable first = ((GetItemModel) a).point;

        return ComparisonsKt.compareValues(second, first);
    }
}
