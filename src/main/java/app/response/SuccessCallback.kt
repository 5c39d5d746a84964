/*
 * Reports a boolean for a Retrofit GenericResponse call: true only when the body's category is
 * "success" in any letter case, and false on a network failure, a null body or any other category.
 */
package app.response

import com.evlafen.fastengine.serverapi.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SuccessCallback(private val callback: (b: Boolean) -> Unit) : Callback<GenericResponse> {

    override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
        callback.invoke(false)
    }

    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        val category = response.body()?.category?.lowercase()

        if (category == "success") {
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }
}
