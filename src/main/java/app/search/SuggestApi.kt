/*
 * Retrofit call for suggestions: the language and the text become query parameters, and the reply
 * stays an unparsed String.
 */
package app.search

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The suggestion service: answers the raw JSON text `[query, [suggestion, ...]]`.
 */
interface SuggestApi {
    @GET("complete/search?client=firefox")
    fun getSuggestions(@Query("hl") language: String, @Query("q") query: String): Call<String>
}
