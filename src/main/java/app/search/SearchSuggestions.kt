/*
 * Keeps recent search queries as JSON in shared preferences and fetches live suggestions over
 * HTTP. loadQueries moves entries from an older string-array key into the keyword format, merges
 * them with stored keywords, sorts them newest first and drops duplicate keywords. removeQuery
 * writes the result back through saveQueries and then notifies onResultsChanged. fetchSuggestions
 * cancels any pending request before it starts a new one, and its callbacks are posted to the main
 * thread.
 */
package app.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Locale

class SearchSuggestions(private val context: Context, private var maxRecent: Int,
                        private val maxSuggestions: Int) {

    private val queryParser = JsonParser()
    private val jsonCodec = Gson()
    /**
     * Only the latest suggestion call is kept, so that a new query can cancel the previous one.
     */
    private var pendingRequest: Call<String>? = null

    /**
     * Receives the full list and then the same list cut to maxRecent after a removal.
     */
    var onResultsChanged: ((List<SearchKeyword>, List<SearchKeyword>) -> Unit)? = null

    private val suggestApi: SuggestApi

    init {
        val httpClient = OkHttpClient()
        // The base URL can be overridden through the fastengine.suggest system property, and
        // callbacks are posted to the main looper, so fetchSuggestions callers run on the UI
        // thread.
        val builder = Retrofit.Builder()
                .baseUrl(System.getProperty("fastengine.suggest", "https://suggestqueries.google.com/"))
                .client(httpClient)
                .callbackExecutor(Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())

        suggestApi = builder.build().create(SuggestApi::class.java)
    }

    fun removeQuery(query: String) {
        // The full list is loaded, not the maxRecent slice, so entries past the limit survive the
        // rewrite.
        val toKeep = loadQueries(false).toMutableList()

        // Only the first match is removed, but loadQueries already collapses duplicate keywords,
        // so at most one can match.
        val index = toKeep.indexOfFirst { it.keyword == query }

        if (index >= 0) {
            toKeep.removeAt(index)
        }

        val loaded = toKeep.toList()

        saveQueries(toKeep)
        onResultsChanged?.invoke(loaded, loaded.take(maxRecent))
    }

    fun saveQueries(newestFirst: List<SearchKeyword>) {
        // Replaces the whole query_v2 value, so callers must pass the complete newest-first list.
        context.getSharedPreferences("recent_messages", Context.MODE_PRIVATE)
                .edit()
                .putString("query_v2", jsonCodec.toJson(newestFirst.toTypedArray()))
                .apply()
    }

    fun loadQueries(limitToMaxRecent: Boolean): List<SearchKeyword> {
        val sp = context.getSharedPreferences("recent_messages", Context.MODE_PRIVATE)
        val savedQueries = ArrayList<SearchKeyword>()

        // Migrate queries saved as plain strings into the keyword format
        if (sp.contains("query")) {
            val oldQueries = sp.getString("query", "[]")
            // Each plain string gets timestamp 0, so after sorting the migrated entries come after
            // any dated ones.
            val loadedVal = jsonCodec.fromJson<Array<String>>(oldQueries, Array<String>::class.java).map {
                SearchKeyword(it, 0, 1)
            }

            savedQueries.addAll(loadedVal)
            // Kept beside the entries already stored in the keyword format.
            saveQueries(loadedVal + jsonCodec.fromJson(sp.getString("query_v2", "[]"), Array<SearchKeyword>::class.java))

            // Removing the old key makes the migration run only once.
            sp.edit().remove("query").apply()
        }

        val storedQueries = sp.getString("query_v2", "[]")

        // This read already includes the migrated entries because apply updates the in-memory
        // preferences at once. Migrated entries therefore appear twice here, and the duplicates
        // are collapsed below.
        val recent = jsonCodec.fromJson<Array<SearchKeyword>>(storedQueries, Array<SearchKeyword>::class.java)

        savedQueries.addAll(recent)

        if (savedQueries.size > 1) {
            // Sorting first makes distinctBy keep the newest entry for each keyword.
            savedQueries.sortWith(TimestampComparator())
        }

        // distinctBy keeps the first occurrence of each keyword. Example: [a@5, b@3, a@1] becomes
        // [a@5, b@3].
        savedQueries.distinctBy { it.keyword }.let { savedQueries.clear(); savedQueries.addAll(it) }

        return if (limitToMaxRecent) {
            return savedQueries.take(maxRecent)
        } else {
            savedQueries.toList()
        }
    }

    private class TimestampComparator : Comparator<SearchKeyword> {
        /**
         * Arguments are swapped to give descending order, so larger timestamps sort first.
         */
        override fun compare(o1: SearchKeyword, o2: SearchKeyword) = compareValues(o2.timestamp, o1.timestamp)
    }

    fun fetchSuggestions(query: String, callback: (list: ArrayList<String>, throwable: Throwable?) -> Unit) {
        val listOfSuggestions = ArrayList<String>()
        // Retrofit reports a cancelled call through onFailure, so the earlier caller still gets an
        // empty list and a throwable.
        pendingRequest?.cancel()
        pendingRequest = suggestApi.getSuggestions(Locale.getDefault().language, query)
        pendingRequest?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                var throwable: Throwable? = null

                val body = response.body()

                if (body != null) {
                    val json = queryParser.parse(body)

                    // The second element of the response holds the suggestion strings
                    json.asJsonArray[1].asJsonArray.forEach {
                        // Strings past maxSuggestions are skipped. return@forEach only ends the
                        // current iteration, so the loop still visits the remaining elements.
                        if (listOfSuggestions.size < maxSuggestions) {
                            listOfSuggestions.add(it.asString)
                        } else {
                            return@forEach
                        }
                    }
                } else {
                    // A missing body is reported as an exception along with an empty list.
                    throwable = Exception(response.errorBody().toString())
                }

                callback(listOfSuggestions, throwable)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                callback(listOfSuggestions, t)
            }
        })
    }
}
