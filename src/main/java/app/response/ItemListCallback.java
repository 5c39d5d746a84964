/*
 * Turns a Retrofit callback into a two-argument function call. The boolean says whether a list
 * arrived, and the list is the body or an empty list. The receiver therefore never gets a null
 * list, whether the call fails or the body is null.
 */
package app.response;

import com.evlafen.fastengine.provider.ItemSelectionCallback;
import com.evlafen.fastengine.serverapi.GetItemModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ItemListCallback implements Callback {
    public final Function2<Boolean, List<GetItemModel>, Unit> callback;

    @Override
    public final void onFailure(Call call, Throwable err) {
        Boolean first = false;
        List second = CollectionsKt.emptyList();
        this.callback.invoke(first, second);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        List its = (List<GetItemModel>) response.body();

        if (its != null) {
            this.callback.invoke(true, its);
        } else {
            Boolean first = false;
            List emptyList = CollectionsKt.emptyList();
            this.callback.invoke(first, emptyList);
        }
    }

    /**
     * The ItemSelectionCallback is stored in the Function2 field, so it must be a Function2 that
     * takes a boolean and a list.
     */
    public ItemListCallback(ItemSelectionCallback callback) {
        this.callback = callback;
    }
}
