/*
 * Turns a Retrofit GenericResponse result into a boolean: true only when the body's category
 * equals "success" ignoring case; network failures, a null body or any other category give false.
 */
package app.response

import com.evlafen.fastengine.serverapi.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultCallback(private val callback: (b: Boolean) -> Unit) : Callback<GenericResponse> {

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
