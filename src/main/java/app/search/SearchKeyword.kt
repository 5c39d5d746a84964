/*
 * One stored recent search: its keyword, a sort timestamp and an attempt number.
 */
package app.search

data class SearchKeyword(
        val keyword: String,
        val timestamp: Long,
        val attempt: Int
)
