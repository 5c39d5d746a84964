/*
 * Reports results the same way as the unsorted list callback, except that a non-null body is
 * passed on as a new list sorted by point, highest first. A failure or a null body yields false
 * and an empty list.
 */
package app.response;

import com.evlafen.fastengine.serverapi.GetItemModel;

import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SortedItemListCallback implements Callback {
    public final Function2<Boolean, List<? extends GetItemModel>, Unit> callback;

    @Override
    public final void onFailure(Call call, Throwable err) {
        Boolean first = false;
        List second = CollectionsKt.emptyList();
        this.callback.invoke(first, second);
    }

    /**
     * Compares b's point to a's, so higher points come first and a null point sorts last.
     */
    public static final class SortedItemsComparator<T> implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            Comparable second = ((GetItemModel) b).point;
            Comparable first = ((GetItemModel) a).point;

            return ComparisonsKt.compareValues(second, first);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        List its = (List<GetItemModel>) response.body();

        if (its != null) {
            Boolean first = true;
            Comparator comparator = new SortedItemsComparator<>();
            List unsorted = its;
            // sortedWith builds a new list and leaves the response body as it was. Its sort is
            // stable, so points 3, 7, 5 come out as 7, 5, 3, and items with equal points keep the
            // server's order.
            List sorted = CollectionsKt.sortedWith((Iterable) unsorted, comparator);
            this.callback.invoke(first, sorted);

        } else {
            Boolean first = false;
            List emptyList = CollectionsKt.emptyList();
            this.callback.invoke(first, emptyList);
        }
    }

    public SortedItemListCallback(Function2<Boolean, List<? extends GetItemModel>, Unit> callback) {
        this.callback = callback;
    }
}
