/*
 * Builds request parameters from the douyin_recommend_filter config JSON. It copies each top-level
 * key and its value, read with getString, into a new map.
 */
package com.solrifen.media.fiveonehl.ui.index.selected.child

import com.solrifen.media.fiveonehl.MyApp
import org.json.JSONObject

/**
 * 将推荐筛选配置（douyin_recommend_filter）解析为请求参数。
 */
object RequestParamsFactory : () -> HashMap<String, String> {
    override fun invoke(): HashMap<String, String> {
        val jsonStr = MyApp.getConfig().douyin_recommend_filter
        val map = HashMap<String, String>()
        if (jsonStr.isNullOrEmpty()) return map // 没有配置直接返回空 map
        try {
            val json = JSONObject(jsonStr)
            val keys: Iterator<String> = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.getString(key)
                map[key] = value
            }
        } catch (e: Exception) {
            // Parse errors are only printed; the map comes back holding any keys copied before the
            // failure.
            e.printStackTrace()
        }
        return map
    }
}
