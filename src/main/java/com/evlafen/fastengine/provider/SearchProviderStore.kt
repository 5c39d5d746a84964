/*
 * Persists search providers as one JSON array string in private SharedPreferences, and derives a
 * tint color for each provider from its Base64-encoded favicon. importProviders and saveProviders
 * serialize with the shared Gson instance under the key "json", and loadProviders reads that key
 * back. getProviderColors loads the stored list, decodes each favicon into a bitmap and asks the
 * companion extractor for a vibrant swatch color that suits the current night mode. It falls back
 * to an app color resource when no usable color comes back. SearchProviderDiffCallback compares
 * two provider lists by data-class hash codes for RecyclerView diffing.
 */
package com.evlafen.fastengine.provider

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.util.SparseBooleanArray
import androidx.recyclerview.widget.DiffUtil
import com.tarks.fastengine.R
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.sqrt

class SearchProviderStore(val context: Context) {

    /**
     * Every read and write goes through the single "json" string key in this private preferences
     * file.
     */
    val preferences = context.getSharedPreferences("search_provider", Context.MODE_PRIVATE)
    val jsonConverter = Gson()

    data class SearchProvider(
        @SerializedName("name") @JvmField val name: String,
        @SerializedName("homepage") @JvmField val homepage: String,
        @SerializedName("searchURL") @JvmField val searchUrl: String,
        @SerializedName("favicon") @JvmField val favicon: String
    )

    class SearchProviderDiffCallback(val oldList: List<SearchProvider>, val newList: List<SearchProvider>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        // Any old item counts as matching any new item, so identity plays no part and differences
        // show up only through areContentsTheSame.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents are compared by data-class hashCode, which covers all four fields; equal
            // hashes count as unchanged.
            return oldList[oldItemPosition].hashCode() == newList[newItemPosition].hashCode()
        }
    }

    /**
     * Parses json as an array of providers and replaces the stored list with it. A Gson failure is
     * logged and then treated like an empty result, so invalid input or "[]" throws
     * IllegalArgumentException and leaves storage as it was.
     */
    fun importProviders(json: String) {
        var searchProviders: Array<SearchProvider>? = null
        try {
            searchProviders = jsonConverter.fromJson(json, Array<SearchProvider>::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (searchProviders == null || searchProviders.isEmpty()) throw IllegalArgumentException("\"$json\" is empty or parse failed.")
        saveProviders(searchProviders.toList())
    }

    fun loadProviders(): List<SearchProvider> {
        return try {
            // A missing key reads as "[]", which parses to an empty list, and malformed stored
            // JSON also ends in an empty list through the catch.
            val json = preferences.getString("json", "[]")
            jsonConverter.fromJson(json, Array<SearchProvider>::class.java).toList()
        } catch (exception: Exception) {
            emptyList()
        }
    }

    fun saveProviders(providers: List<SearchProvider>) {
        try {
            val json = jsonConverter.toJson(providers)
            // apply() writes to disk asynchronously, but SharedPreferences updates its in-memory
            // map at once, so a loadProviders call right after still sees the new list.
            preferences.edit().putString("json", json).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns one color per stored provider, in list order. A favicon that does not decode to a
     * bitmap, or whose extracted color has zero alpha, gets the indicatorColor resource instead.
     */
    fun getProviderColors(): ArrayList<Int> {
        val defaultColor = ContextCompat.getColor(context, R.color.indicatorColor)
        val providers = loadProviders()
        return ArrayList(providers.map { provider ->
            val imageData = provider.favicon
            val imageBytes = Base64.decode(imageData, 0)
            val bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            if (bmp != null) {
                val dominantColor = DominantColorExtractor.extractDominantColor(context, bmp)
                if (Color.alpha(dominantColor) > 0) {
                    dominantColor
                } else defaultColor
            } else defaultColor
        })
    }

    /**
     * Picks a single color from a bitmap by scoring Palette swatches against six preset targets,
     * doing the scoring here rather than through Palette's own target pass.
     */
    companion object DominantColorExtractor {
        fun extractDominantColor(context: Context, bitmap: Bitmap): Int {
            // Night mode counts only when the masked uiMode equals UI_MODE_NIGHT_YES; both
            // undefined and NO mean light mode.
            val uiMode: Int = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isDarkMode = uiMode != Configuration.UI_MODE_NIGHT_UNDEFINED && uiMode != Configuration.UI_MODE_NIGHT_NO && uiMode == Configuration.UI_MODE_NIGHT_YES
            val presetTargetList = ArrayList<Target>()
            if (bitmap.isRecycled) throw IllegalArgumentException("Bitmap is not valid")
            presetTargetList.add(Target.LIGHT_VIBRANT)
            presetTargetList.add(Target.VIBRANT)
            presetTargetList.add(Target.DARK_VIBRANT)
            presetTargetList.add(Target.LIGHT_MUTED)
            presetTargetList.add(Target.MUTED)
            presetTargetList.add(Target.DARK_MUTED)
            // Bitmaps whose area exceeds 112×112 are scaled by the square root of the area ratio,
            // which keeps their aspect. Example: a 448×224 icon has area 100352, ratio
            // sqrt(12544/100352) ≈ 0.354, giving ceil(158.4)=159 by ceil(79.2)=80. Smaller bitmaps
            // keep ratio -1 and are used as they are.
            val targetArea = 112 * 112.0
            val bitmapArea: Int = bitmap.width * bitmap.height
            val ratio: Double = if (bitmapArea > targetArea) sqrt(targetArea / bitmapArea) else -1.0

            // resize the bitmap if needed
            val scaledBitmap = if (ratio <= 0) {
                bitmap
            } else {
                val scaledWidth: Int = ceil(bitmap.width * ratio).toInt()
                val scaledHeight: Int = ceil(bitmap.height * ratio).toInt()
                Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
            }
            val bitmapWidth: Int = scaledBitmap.width
            val bitmapHeight: Int = scaledBitmap.height
            val pixels = IntArray(bitmapWidth * bitmapHeight)
            scaledBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
            // The bitmap is already scaled and the targets are scored below, so Palette only
            // quantizes: no second resize and no target pass of its own.
            val palette = Palette.from(scaledBitmap).maximumColorCount(16).resizeBitmapArea(0)
                    .clearTargets().generate()
            // Only the scaled copy is recycled, after Palette has generated; the caller's bitmap
            // is left alive.
            if (scaledBitmap != bitmap) scaledBitmap.recycle()
            val swatches = palette.swatches

            // calculate similarity
            val usedColors = SparseBooleanArray()
            val similarityMap = ArrayMap<Target, Palette.Swatch?>()
            // find the swatch with the largest population
            var maximumPopulation = Int.MIN_VALUE
            var mostPopulationSwatch: Palette.Swatch? = null
            for (swatch in swatches) {
                if (swatch.population > maximumPopulation) {
                    maximumPopulation = swatch.population
                    mostPopulationSwatch = swatch
                }
            }

            for (target in presetTargetList) {
                // normalize the target weights
                val weights: FloatArray = floatArrayOf(target.saturationWeight, target.lightnessWeight, target.populationWeight)
                var weightSum = 0f
                for (m in weights.indices) {
                    if (weights[m] > 0) weightSum += weights[m]
                }
                if (weightSum != 0f) {
                    for (n in weights.indices) if (weights[n] > 0) weights[n] /= weightSum
                }
                var similarSwatch: Palette.Swatch? = null
                var maxSimiScore = 0f
                for (swatch in swatches) {
                    val hsl = swatch.hsl
                    val saturation = hsl[1]
                    val t1Min = target.minimumSaturation
                    val t1Max = target.maximumSaturation
                    val t2Min = target.minimumLightness
                    val t2Max = target.maximumLightness
                    val lightness = hsl[2]

                    // check if the swatch is within the target range
                    val inTargetRange = (saturation >= t1Min && saturation <= t1Max && lightness >= t2Min && lightness <= t2Max)
                    if (inTargetRange && !usedColors[swatch.rgb]) {
                        // calculate the similarity with various properties
                        val maxPopulation = mostPopulationSwatch?.population ?: 1

                        // Each term is 1 minus the distance from the target value, times its
                        // weight; for example, saturation 0.8 against target 1.0 with weight 0.5
                        // scores 0.4.
                        val saturationScore = if (weights[0] > 0) (1f - abs(hsl[1] - target.targetSaturation)) * weights[0] else 0f
                        val luminanceScore = if (weights[1] > 0) (1f - abs(hsl[2] - target.targetLightness)) * weights[1] else 0f
                        val populationScore = if (weights[2] > 0) (swatch.population.toFloat() / maxPopulation) * weights[2] else 0f

                        val similarityScore = saturationScore + luminanceScore + populationScore

                        // The first eligible swatch is taken even when it scores 0. After that,
                        // only a strictly higher score replaces it, so a tie keeps the earlier
                        // swatch.
                        if ((similarSwatch == null) || (similarityScore > maxSimiScore)) {
                            maxSimiScore = similarityScore
                            similarSwatch = swatch
                        }
                    }
                }

                if (similarSwatch != null) {
                    // Targets run in list order, so LIGHT_VIBRANT can claim a color before VIBRANT
                    // and DARK_VIBRANT get to choose.
                    if (target.isExclusive) {
                        // mark the color as used if the target is exclusive
                        usedColors.append(similarSwatch.rgb, true)
                    }
                }

                similarityMap[target] = similarSwatch
            }
            usedColors.clear()

            // Only DARK_VIBRANT counts in dark mode and only LIGHT_VIBRANT otherwise; there is no fallback to
            // another target.
            if (isDarkMode) {
                if (similarityMap.getOrDefault(Target.DARK_VIBRANT, null) != null) {
                    return similarityMap.getOrDefault(Target.DARK_VIBRANT, null)!!.rgb
                }
            } else if (similarityMap.getOrDefault(Target.LIGHT_VIBRANT, null) != null) {
                return similarityMap.getOrDefault(Target.LIGHT_VIBRANT, null)!!.rgb
            }

            // 0xFFFFFF as an Int has alpha 0, so getProviderColors treats this result as no color
            // and uses its default.
            return 0xFFFFFF
        }
    }
}
