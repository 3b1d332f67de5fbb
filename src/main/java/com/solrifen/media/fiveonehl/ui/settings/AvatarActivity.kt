/*
 * Changes the user's avatar. bindEvent shows the current img and opens a single-image gallery pick
 * with compression. upload sends the chosen file to the configured image upload address and passes
 * the returned file to MineViewModel.updateUserInfo. The screen finishes only when
 * userInfoUpdateSuccess reports true.
 */
package com.solrifen.media.fiveonehl.ui.settings

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import app.tools.ImageEngineProvider
import com.qunidayede.supportlibrary.core.view.BaseViewModelActivity
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.UploadPicResponse
import com.solrifen.media.fiveonehl.net.ApiClient
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.utils.clickWithTrigger

/** Changes the avatar: an image from the gallery is uploaded and saved as the user's img. */
class AvatarActivity : BaseViewModelActivity<MineViewModel>() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AvatarActivity::class.java))
    }

    private val viewModel: MineViewModel by viewModels()

    override fun viewModelInstance() = viewModel

    override fun getLayoutId() = R.layout.act_avatar

    override fun getTopBarTitle() = "更换头像"

    override fun bindEvent() {
        val head = findViewById<ImageView>(R.id.civ_head)
        // Shows the avatar stored on the current user, cropped to a circle.
        Glide.with(this).load(MyApp.getUserInfo().img).circleCrop().into(head)
        // A false value leaves the screen open without a message.
        viewModel.userInfoUpdateSuccess.observe(this) {
            if (it) {
                ToastUtils.showShort("修改成功")
                finish()
            }
        }
        findViewById<android.view.View>(R.id.ll_change_avter).clickWithTrigger {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineProvider.create())
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // The compressed file is preferred and the original path is the fallback;
                        // an empty or null result uploads nothing.
                        result?.firstOrNull()?.let { upload(it.compressPath ?: it.path) }
                    }

                    override fun onCancel() {}
                })
        }
    }

    private fun upload(path: String) {
        // The config address carries both the upload base and the key. For "…/dir/up?key=K", the
        // key is "K" and the base is everything up to and including the last "/", that is
        // "…/dir/".
        val url = MyApp.config.upload_image_url
        val key = url.substringAfter("key=")
        // The dialog is hidden in both callbacks, so it closes whether the upload succeeds or
        // fails.
        showLoadingDialog()
        ApiClient.upload(url.substring(0, url.lastIndexOf("/") + 1), mapOf("key" to key, "uid" to MyApp.userInfo.user_id, "type" to "1"),
            path, UploadPicResponse.DataBean::class.java, {
                hideLoadingDialog()
                // Saving the returned file as "img" goes through the view model, whose success
                // flag ends this screen.
                viewModel.updateUserInfo("img", it.file)
            }, {
                hideLoadingDialog()
                ToastUtils.showShort(it.message)
            })
    }
}
