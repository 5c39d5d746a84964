/*
 * Declares four form-encoded POST calls that all go to the same fastengine/api.php path, so the
 * server must tell them apart by the posted fields. Two calls return a list of GetItemModel and
 * two return a GenericResponse.
 */
package app.response;

import com.evlafen.fastengine.serverapi.GenericResponse;
import com.evlafen.fastengine.serverapi.GetItemModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ItemApi {

    @FormUrlEncoded
    @POST("fastengine/api.php")
    Call<List<GetItemModel>> request(@FieldMap HashMap<String, String> src);

    @FormUrlEncoded
    @POST("fastengine/api.php")
    Call<GenericResponse> insertProvider(@FieldMap HashMap<String, String> src);

    @FormUrlEncoded
    @POST("fastengine/api.php")
    Call<GenericResponse> reportNegative(@FieldMap HashMap<String, String> src);

    @FormUrlEncoded
    @POST("fastengine/api.php")
    Call<List<GetItemModel>> fetchItemsSecondary(@FieldMap HashMap<String, String> src);
}
