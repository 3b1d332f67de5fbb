package app.support.image

import com.solrifen.media.fiveonehl.AppConfig

/** The referer that the app sends when it fetches media (chapter texts) from its own server. */
object RefererHeaders {
    val REFERER: String get() = AppConfig.getBaseUrl()
}
