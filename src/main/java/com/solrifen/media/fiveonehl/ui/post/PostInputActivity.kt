/*
 * Collects a post's title, text and chosen media, then publishes in two stages. clickRight checks
 * the title and calls upload, which sends the files one at a time in list order to the configured
 * upload URL and gathers the returned paths. Only after the last upload does it send post/create
 * with that list as JSON. pictures is shared by the adapter and upload, so the grid's order is the
 * order of the entries sent. A failure in either stage goes to failed, which hides the dialog and
 * shows the error.
 */
package com.solrifen.media.fiveonehl.ui.post

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tools.ImageEngineProvider
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haiwang.app1.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.UploadPicResponse
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/**
 * Publishing a post: title, text and pictures (type 2 also takes videos) chosen with PictureSelector.
 * "发布" uploads each file to the system's upload link, then sends the post to post/create.
 * A post without a title is refused with a message.
 */
class PostInputActivity : MyThemeActivity<Any>() {

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_FROM = "from"
        private const val KEY_POSITION = "position"

        fun start(context: Context, type: Int, from: String, position: String) {
            context.startActivity(Intent(context, PostInputActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(KEY_TYPE, type).putExtra(KEY_FROM, from).putExtra(KEY_POSITION, position))
        }
    }

    /**
     * Defaults to 3 when the extra is missing; only type 2 lets the picker offer videos.
     */
    private val type by lazy { intent.getIntExtra(KEY_TYPE, 3) }
    val pictures = mutableListOf<LocalMedia>()
    /**
     * Backed by pictures itself, so adding or removing through the adapter changes the list that
     * upload reads.
     */
    private val pictureAdapter = object : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_post_input_image, pictures) {
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            Glide.with(context).load(item.path).into(holder.getView<ImageView>(R.id.iv_image))
        }
    }

    override fun getLayoutId() = R.layout.act_post_input

    override fun getTopBarTitle() = "发布帖子"

    override fun getRightTitle() = "发布"

    override fun bindEvent() {
        findViewById<RecyclerView>(R.id.rv_post_images).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = pictureAdapter
        }
        // A tap on a chosen picture takes it out again.
        pictureAdapter.setOnItemClickListener { _, _, position -> pictureAdapter.removeAt(position) }
        findViewById<android.view.View>(R.id.tv_add_image).clickWithTrigger { choosePictures() }
    }

    private fun choosePictures() {
        // The total is capped at nine: with 4 already chosen, the picker allows 5 more.
        PictureSelector.create(this)
            .openGallery(if (type == 2) PictureMimeType.ofAll() else PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.create())
            .maxSelectNum(9 - pictures.size)
            .isCompress(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null result is ignored, and cancelling changes nothing.
                    result?.let { addPictures(it) }
                }

                override fun onCancel() {
                }
            })
    }

    fun addPictures(result: List<LocalMedia>) {
        pictureAdapter.addData(result)
    }

    override fun clickRight() {
        val title = findViewById<EditText>(R.id.et_post_title).text.toString().trim()
        // The title is trimmed first, so a title of only spaces counts as empty.
        if (title.isEmpty()) {
            ToastUtils.showShort("请输入标题")
            return
        }
        showLoadingDialog("发布中...")
        // Starts at index 0 with an empty list; the post is sent only inside the final callback.
        upload(0, mutableListOf()) { files ->
            val params = hashMapOf("title" to title, "content" to findViewById<EditText>(R.id.et_post_content).text.toString().trim(),
                "type" to type.toString(), "from" to intent.getStringExtra(KEY_FROM), "position" to intent.getStringExtra(KEY_POSITION),
                "files" to JSON.toJSONString(files))
            ApiClient.request("post/create", String::class.java, params, {
                hideLoadingDialog()
                ToastUtils.showShort("发布成功")
                finish()
            }, { failed(it) })
        }
    }

    /** Uploads the pictures one after another from index, then hands over their entries (type, image, video). */
    private fun upload(index: Int, files: MutableList<Map<String, String>>, done: (List<Map<String, String>>) -> Unit) {
        // With no pictures at all, done gets the empty list at once and the post carries no files.
        if (index == pictures.size) return done(files)
        val media = pictures[index]
        // Prefers the compressed copy and falls back to the original path when there is none.
        val path = if (media.compressPath.isNullOrEmpty()) media.path else media.compressPath
        ApiClient.upload(MyApp.config.upload_image_url, mapOf("uid" to MyApp.userInfo.user_id, "type" to "1"), path,
            UploadPicResponse.DataBean::class.java, {
                val video = PictureMimeType.isHasVideo(media.mimeType)
                // A video entry carries an empty image and the uploaded path under video; an image
                // entry has only type and image.
                files.add(if (video) mapOf("type" to "video", "image" to "", "video" to it.file) else mapOf("type" to "image", "image" to it.file))
                // Recursing from the success callback keeps the uploads in order; a failure ends
                // the chain, so no post is sent.
                upload(index + 1, files, done)
            }, { failed(it) })
    }

    private fun failed(e: Exception) {
        hideLoadingDialog()
        ToastUtils.showShort(e.message)
    }
}
