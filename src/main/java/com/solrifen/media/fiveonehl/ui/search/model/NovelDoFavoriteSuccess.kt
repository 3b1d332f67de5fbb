/*
 * Stateless singleton callback for a nullable DoResult whose invoke has an empty body, so calling
 * it has no effect.
 */
package com.solrifen.media.fiveonehl.ui.search.model

import com.solrifen.media.fiveonehl.bean.response.DoResult
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object NovelDoFavoriteSuccess: Lambda<Unit>(1), Function1<DoResult?, Unit> {
    override fun invoke(it: DoResult?) {
    }
}
