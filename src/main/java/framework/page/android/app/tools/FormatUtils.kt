package framework.page.android.app.tools

import com.alibaba.fastjson.JSON

/** Text helpers of the post screens: an answer's JSON fields. */
object FormatUtils {

    fun jsonToMap(json: String): Map<String, Any?> = JSON.parseObject(json) ?: emptyMap()
}
