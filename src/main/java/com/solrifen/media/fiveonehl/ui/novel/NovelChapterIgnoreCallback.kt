/*
 * Accepts a chapter and does nothing, for callers that need some callback.
 */
package com.solrifen.media.fiveonehl.ui.novel

import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapter

object NovelChapterIgnoreCallback : (NovelChapter) -> Unit {

    override fun invoke(chapter: NovelChapter) {
    }
}
