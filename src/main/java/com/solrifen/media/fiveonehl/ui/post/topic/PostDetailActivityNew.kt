/*
 * Shows one post's detail page: it reads the post id and list position from the launching intent,
 * asks PostViewModel to load the post, and rebuilds the page each time postDetailBean delivers a
 * PostDetailBean. The observer fills the author header, tag chips, rich or plain body, image grid,
 * video cover, paywall panel, ads and the like, dislike and favorite bar, in that order. imageList
 * is shared by the rich-content and file adapters: rich pictures are added first and grid pictures
 * after, and both click handlers work out preview indexes from that order. Buying reloads the
 * whole post, while liking and favoriting patch mPostDetailBean in place and redraw only the
 * bottom bar. An EventBus subscription keeps the follow icon in step with follow changes posted
 * from elsewhere.
 */
package com.solrifen.media.fiveonehl.ui.post.topic

import app.tools.DeepLinkRouter
import app.tools.CountFormatter
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.gyf.immersionbar.ImmersionBar
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.EventSubscription
import com.solrifen.media.fiveonehl.bean.response.PostDetailBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.bean.response.tag.TagBean
import com.solrifen.media.fiveonehl.core.MyThemeActivity
import com.solrifen.media.fiveonehl.ui.dialog.BuyDialog
import com.solrifen.media.fiveonehl.ui.index.post.PostVideoAct
import com.solrifen.media.fiveonehl.ui.index.post.block.PostCategoryDetailActivity
import com.solrifen.media.fiveonehl.ui.movie.UpHomeActivity
import com.solrifen.media.fiveonehl.ui.post.PostViewModel
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.view.loadImage
import com.luck.picture.lib.entity.LocalMedia
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.shuyu.gsyvideoplayer.GSYVideoManager
import framework.page.android.app.tools.FormatUtils
import app.tools.PictureSelectHelper
import kotlinx.android.synthetic.main.act_post_details_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.blankj.utilcode.util.ToastUtils
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexDirection

/**
 * The base activity is given the layout through getLayoutId and the wiring through bindEvent;
 * every method here uses the viewModel declared below.
 */
class PostDetailActivityNew : MyThemeActivity<PostViewModel>() {

    companion object {
        /**
         * start writes the extras under these keys and the lazy readers below read them back, so
         * both sides must see the same values.
         */
        var id_key = "id_key"
        var position_key = "position_key"

        var gamename = ""
        var nickname = ""
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, launch the
         * page; position is used later only by postDoFavorite.
         */
        fun start(context: Context, position: String, postId: String) {

            val intent = Intent(context, PostDetailActivityNew::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(id_key, postId)
            intent.putExtra(position_key, position)
            context.startActivity(intent)
        }
    }

    /**
     * Null when the extra is missing; then no load happens, and the buy and favorite actions do
     * nothing.
     */
    private val mPostId by lazy { intent.getStringExtra(id_key) }
    private val mPosition by lazy { intent.getStringExtra(position_key) }
    /**
     * Assigned in the observer; postLike and the favorite callback read it, but their buttons are
     * wired only after that first assignment.
     */
    private lateinit var mPostDetailBean: PostDetailBean

    val viewModel by viewModels<PostViewModel>()

    fun viewModelInstance(): PostViewModel = viewModel

    override fun getRightTitle() = ""

    override fun getLayoutId() = R.layout.act_post_details_new

    override fun bindEvent() {
        // The header sits under the status bar, so its top padding is the status bar height plus
        // 4.5dp; for example, a 48px status bar at density 2 gives 9 + 48 = 57px.
        val topPadding = DimenUtils.dp2px(4.5f) + ImmersionBar.getStatusBarHeight(this)

        post_head.setPadding(0, topPadding, 0, DimenUtils.dp2px(4.5f))
        iv_titleLeftIcon.clickWithTrigger {
            onBackPressed()
        }
        // The result arrives through the postDetailBean observer below; noticeTips calls
        // postDetail again after a purchase, which runs the whole observer again.
        mPostId?.let { viewModel.postDetail(it) }
        viewModel.postDetailBean.observe(
            this
        ) { detail ->
            mPostDetailBean = detail
            // A reload (after buying) builds the preview list again instead of appending to it.
            imageList.clear()
            setHead(detail)
            tv_title.text = detail.title
            // For example, hot 120 and click 3400 show 热度120 · 3400次阅读.
            countView.text = "热度${detail.hot} · ${detail.click}次阅读 "
            // The adapter and layout manager are replaced on every delivery; the wrapping row flex
            // layout lets tag chips flow onto new lines.
            rv_tag_post.apply {
                val tagAdapter = object :
                    BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_tag_post) {

                    override fun convert(helper: BaseViewHolder, item: TagBean) {
                        helper.setText(R.id.tv_name_tag, "#" + item.name)
                        // The item view tag stores the id, but the click handler reads the id from
                        // the adapter data instead.
                        helper.itemView.tag = item.id

                    }

                }
                tagAdapter.setOnItemClickListener { adapter, view, position ->
                    (adapter.data.get(position) as TagBean).let {
                        PostCategoryDetailActivity.start(
                            context, it.id, "normal"
                        )
                    }

                }

                tagAdapter.setNewData(detail.categories?.toMutableList())
                this.adapter = tagAdapter
                val flexManager = FlexboxLayoutManager(this.context)
                flexManager.flexWrap = FlexWrap.WRAP
                flexManager.flexDirection = FlexDirection.ROW
                layoutManager = flexManager
                // The guard stops a reload from adding a second decoration, which would double the
                // 10dp spacing.
                if (this.itemDecorationCount == 0) {
                    val builder = GridItemDecoration.Builder(this.context)
                    builder.color(R.color.transparent)
                    builder.horSize = DimenUtils.dp2px(10.0)
                    builder.verSize = DimenUtils.dp2px(10.0)
                    addItemDecoration(GridItemDecoration(builder))
                }
            }


            val richContent = detail.rich_content

            // A non-empty rich_content takes priority; the plain content text is then hidden even
            // if it is set.
            if (richContent?.isNotEmpty() == true) {

                rv_rich_content.visibility = View.VISIBLE
                tv_posthome_content_new.visibility = View.GONE
                // Only img entries are added, in document order; textImgAdapter's click handler
                // counts img rows in that same order to find the preview index.
                richContent.filter { it.type == "img" }.forEach {
                    imageList.add(
                        LocalMedia().apply {
                            path = it.content
                        }
                    )
                }

                rv_rich_content.apply {
                    adapter = textImgAdapter
                    textImgAdapter.setNewData(detail.rich_content)
                    layoutManager = LinearLayoutManager(this@PostDetailActivityNew, RecyclerView.VERTICAL, false)
                    // Guarded so that reloads do not stack decorations.
                    if (itemDecorationCount == 0) {
                        val builder = GridItemDecoration.Builder(this.context)
                        builder.color(R.color.transparent)
                        addItemDecoration(GridItemDecoration(builder))
                    }
                }

            } else {
                rv_rich_content.visibility = View.GONE
                // An empty content string hides the text view rather than leaving a blank gap.
                if (detail.content == "")
                    tv_posthome_content_new.visibility = View.GONE
                else {
                    tv_posthome_content_new.visibility = View.VISIBLE
                    tv_posthome_content_new.text = detail.content
                }
            }
            // With no files, neither the grid nor the video cover is touched in this pass.
            if (detail.files.isNotEmpty()) {
                showImages(detail)

                showVideo(detail)
            }

            // can_view y means the post is unlocked. Otherwise the blurred paywall shows one of
            // three offers: a vip post offers membership only; a paid post offers a VIP user the
            // member price; a paid post offers others the original price or membership.
            if (detail.can_view == "y") {

                // An empty hide_files hides the link row.
                if (detail.hide_files != "") {
                    tv_hidesource_link.visibility = View.VISIBLE
                    tv_hidesource_link.setText(detail.hide_files)
                } else tv_hidesource_link.visibility = View.GONE
//              隐藏资源链接


                cl_blur.visibility = View.GONE
            } else {

                if (detail.pay_type == "vip") {

                    tv_lock_tip.text = "剩余内容需要开通VIP后查看"
                    tv_open_member.visibility = View.VISIBLE
                    tv_vip_buy.visibility = View.GONE
                    unlock_price.visibility = View.GONE
                } else {
                    tv_lock_tip.text = "剩余内容需要解锁后查看"
                    if (MyApp.getUserInfo().isVipUser()) {
                        tv_open_member.visibility = View.GONE
                        tv_vip_buy.visibility = View.VISIBLE
                        unlock_price.visibility = View.GONE
                        // For example, money 30 shows 会员30钻石购买.
                        tv_vip_buy.text = "会员${detail.money}钻石购买"
                    } else {

                        tv_open_member.visibility = View.GONE
                        tv_vip_buy.apply {
                            visibility = View.GONE

                        }
                        unlock_price.visibility = View.VISIBLE
                        // For example, origin_money 50 and money 30 show 50购买 and 开通会员30钻石购买.
                        tv_original_price.text = detail.origin_money + "购买"
                        tv_vip_price.text = "开通会员${detail.money}钻石购买"
                    }

                }
                cl_blur.visibility = View.VISIBLE
                // Both membership entry points open the same purchase screen.
                tv_open_member.clickWithTrigger {
                    BuyActivity.start(this)
                }
                tv_vip_price.clickWithTrigger {
                    BuyActivity.start(this)
                }

                // Both direct-buy buttons go through noticeTips, which confirms the price before
                // buying.
                tv_vip_buy.clickWithTrigger {
                    noticeTips(detail)
                }
//                原价购买
                tv_original_price.clickWithTrigger {
                    noticeTips(detail)
                }

            }
            // The ads and the bottom bar are redrawn on every delivery, including the reload after
            // a purchase.
            setAd(detail)

            setBottom(detail)
        }
    }

    /**
     * Opens BuyDialog with the member price, the author's nickname and the original price; its
     * callback runs postDoBuy and hides the loading dialog whatever the result. On success it
     * reloads the post, so the paywall and content are redrawn from the server's new state.
     */
    private fun noticeTips(detail: PostDetailBean) {
        BuyDialog(
            detail.money,
            detail.user.nickname,
            detail.origin_money
        ) {
            mPostId?.let {
                viewModel.postDoBuy(it) {
                    hideLoadingDialog()
                    if (it) {
                        ToastUtils.showShort("购买成功")

                        viewModel.postDetail(
                            mPostId!!
                        )
                    }
                }
            }

        }.show(supportFragmentManager, "buyDialog")
    }

    /**
     * Only the icon changes; the click behaviour lives in setHead.
     */
    fun setFollow(followView: ImageView, isFollow: Boolean) {

        if (isFollow) {
            followView.setImageResource(R.drawable.ic_has_follow)
        } else {
            followView.setImageResource(R.drawable.ic_fellow)
        }

    }

    /**
     * The ads come from the app config's post_detail_ad list, not from the post, in a four-column
     * grid with 15dp rounded corners; a tap is handed to DeepLinkRouter.openAd.
     */
    private fun setAd(detail: PostDetailBean) {
        val adListAdapter =
            object : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_post_ad) {
                override fun convert(helper: BaseViewHolder, item: AdBean) {
                    Glide.with(context).load(item.content).transform(RoundedCorners(DimenUtils.dp2px(15)))
                        .into(helper.getView(R.id.iv_ad) as ImageView)
                    helper.setText(R.id.tv_ad_title, item.name)
                }
            }
        adListAdapter.setOnItemClickListener { adapter, view, position ->
            val ad = (
                    adapter.getItem(position) as AdBean)
            DeepLinkRouter.openAd(this@PostDetailActivityNew, ad)
        }
        rv_ad.apply {
            adapter = adListAdapter

            layoutManager = GridLayoutManager(this@PostDetailActivityNew, 4)
        }
        adListAdapter.setNewData(MyApp.getConfig().post_detail_ad)

    }

    /**
     * Preview source for both adapters: rich-content pictures come first, then grid pictures; the
     * observer clears it before each rebuild.
     */
    private val imageList = mutableListOf<LocalMedia>()
    /**
     * Grid cells for image files; when a picture fails to load its view is hidden, so a broken
     * image leaves no blank cell.
     */
    private val fileAdapter =
        object : BaseQuickAdapter<PostDetailBean.FilesBean, BaseViewHolder>(R.layout.item_post_file) {

            override fun convert(helper: BaseViewHolder, item: PostDetailBean.FilesBean) {
                val imageView = helper.getView(R.id.iv_image) as ShapeableImageView

                val ll_itemfile_video: FrameLayout = helper.getView(R.id.ll_itemfile_video)
                // Recycled cells may carry the GONE from an earlier failure, so visibility is
                // reset before every load.
                imageView.visibility = View.VISIBLE
                ll_itemfile_video.visibility = View.GONE
                Glide.with(this@PostDetailActivityNew).load(item.image).into(
                    object : ImageViewTarget<Drawable>(imageView) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            imageView.visibility = View.GONE
                        }

                        override fun setResource(resource: Drawable?) {


                            imageView.visibility = View.VISIBLE
                            imageView.setImageDrawable(resource)
                        }
                    }
                )

            }
        }.apply {

            // Example: 3 rich pictures and 2 grid pictures give an imageList size of 5 and data
            // size of 2, so tapping grid position 1 opens index 5 - 2 + 1 = 4.
            setOnItemClickListener { adapter, view, position ->

                // The grid's pictures come after the rich content's pictures in imageList.
                PictureSelectHelper.openPreview(
                    this@PostDetailActivityNew,
                    imageList.size - data.size + position,
                    imageList
                )
            }
        }

    /**
     * Adds only image-type files, after the rich pictures, because the observer runs the
     * rich-content step first.
     */
    private fun showImages(detail: PostDetailBean) {
        rv_postdetail_files.visibility = View.VISIBLE

        detail.files.filter { it.type == "image" }.toMutableList().let {
            it.forEach {
                imageList.add(
                    LocalMedia().apply {
                        path = it.image
                    }
                )
            }

            rv_postdetail_files.apply {
                adapter = fileAdapter
                fileAdapter.setNewData(it)
            }
        }
    }

    /**
     * Each rich row is either a picture or a text block; both views are hidden first because rows
     * are recycled between the two kinds.
     */
    private val textImgAdapter =
        object : BaseQuickAdapter<PostDetailBean.RichContent, BaseViewHolder>(R.layout.item_img_text) {

            override    fun convert(helper: BaseViewHolder, item: PostDetailBean.RichContent) {
                val imageView = helper.getView(R.id.iv_image) as ImageView
                val textView = helper.getView(R.id.iv_itemfile_text) as TextView


                imageView.visibility = View.GONE
                textView.visibility = View.GONE
                if (item.type == "img") {
                    imageView.visibility = View.VISIBLE
                    loadPreviewImage(this@PostDetailActivityNew, item.content, imageView)
                } else {
                    textView.visibility = View.VISIBLE
                    textView.text = item.content
                }

            }
        }.apply {

            // Example: rows [text, img, text, img] and a tap on position 3; take(3) holds one img,
            // so the preview opens at index 1, which matches imageList because the rich pictures
            // were added in the same order.
            setOnItemClickListener { adapter, view, position ->

                // Only pictures open the preview, at their index among the pictures.
                if (data[position].type == "img") PictureSelectHelper.openPreview(
                    this@PostDetailActivityNew,
                    data.take(position).count { it.type == "img" },
                    imageList
                )
            }
        }

    /**
     * Loads at the original size, caches both source and transformed data on disk, and prefers
     * RGB_565 decoding at 2 bytes per pixel instead of 4. A 1000×2000 picture then needs about
     * 4,000,000 bytes rather than 8,000,000.
     */
    fun loadPreviewImage(context: Context, url: String, target: ImageView) {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) // 使用图片的原尺寸
            .format(DecodeFormat.PREFER_RGB_565) // 尽量采用RGB565格式解码位图
            .placeholder(R.drawable.ic_place_holder_circle) // 占位图
            .error(R.drawable.ic_place_holder_circle) // 加载失败使用的图

        Glide
            .with(context)
            .applyDefaultRequestOptions(options)
            .load(url)
            .into(target)
    }

    /**
     * Only the first video file is shown; its cover appears only when video_can_view is y, and it
     * is hidden otherwise or when there is no video.
     */
    private fun showVideo(detail: PostDetailBean) {
        val videoList = detail.files.filter { it.type == "video" }
        var file: PostDetailBean.FilesBean? = null
        if (videoList.isNotEmpty()) {
            file = videoList[0]
        }
        if (file != null) {

            if (file.video_can_view == "y") {
                ivVideoCover.loadImage(file.image)
                con_cover.visibility = View.VISIBLE
                con_cover.clickWithTrigger {

                    // The tap opens the separate video screen with that file.
                    PostVideoAct.start(this, file)
                }
            } else {
                con_cover.visibility = View.GONE
            }

        } else {
            con_cover.visibility = View.GONE
        }
    }

    private fun setHead(detail: PostDetailBean) {
        iv_userfollow_avatar.clickWithTrigger {
            // A tap on the avatar opens the author's home page when the author's id is present.
            detail.user?.id?.let { userId -> UpHomeActivity.start(this, userId) }
        }

        Glide.with(this)
            .load(detail.user.img ?: "")
            .circleCrop().into(iv_userfollow_avatar)

        tv_postdetail_nickname.text = detail.user.nickname

        setFollow(
            tv_postuser_follow,
            detail.user.is_follow == "y"
        )

        // The follow button is hidden on the user's own posts.
        tv_postuser_follow.visibility = if (detail.user.id == MyApp.getUserInfo().user_id) View.GONE else View.VISIBLE

        // The follow flag is flipped locally and the icon redrawn before userDoFollow is called;
        // the response callback only hides the loading dialog, so the icon is not rolled back if
        // the request fails.
        tv_postuser_follow.clickWithTrigger {

            if (detail.user?.is_follow == "y")
                detail.user?.is_follow = "n"
            else {

                detail.user?.is_follow = "y"
            }
            tv_postuser_follow.isSelected = detail.user?.is_follow == "y"
            setFollow(tv_postuser_follow, detail.user?.is_follow == "y")
            detail.user?.id?.let {
                viewModel.userDoFollow(
                    it
                ) {
                    hideLoadingDialog()
                }
            }

        }
    }

    /**
     * Draws the counters first, then wires the like, dislike, favorite and share buttons to this
     * post.
     */
    private fun setBottom(detail: PostDetailBean) {
        updateZanCai(detail)
        updateCollect(detail)
        tv_zan.clickWithTrigger {
            postLike(detail.id, "love")
        }
        tv_cai.clickWithTrigger {
            postLike(detail.id, "nolove")
        }
        tv_collect.clickWithTrigger {
            // A tap needs both the id and the position extras; with either missing it does
            // nothing. The response is turned into a map from its toString form, and its favorite
            // and has_favorite fields overwrite the cached bean before the bar is redrawn.
            mPostId?.let { postId ->
                mPosition?.let { position ->
                    viewModel.postDoFavorite(postId, position, false, {
                        mPostDetailBean.favorite =
                            FormatUtils.jsonToMap(it.toString()).get("favorite") as String?
                        mPostDetailBean.has_favorite =
                            FormatUtils.jsonToMap(it.toString()).get("has_favorite") as String?
                        updateCollect(mPostDetailBean)
                    }, {
                    })
                }
            }
        }

        tv_share.clickWithTrigger {
            ShareActivity.start(this)
        }

    }

    /**
     * Each of the four fields parses the response's string form again; the new like and dislike
     * flags and counts replace the cached values before updateZanCai redraws both buttons.
     */
    internal fun postLike(postId: String, type: String) {
        viewModel.doZan(postId, type, {

            mPostDetailBean.has_love = FormatUtils.jsonToMap(it.toString()).get("has_love") as String?
            mPostDetailBean.has_nolove = FormatUtils.jsonToMap(it.toString()).get("has_nolove") as String?
            mPostDetailBean.love = FormatUtils.jsonToMap(it.toString()).get("love") as String?
            mPostDetailBean.nolove = FormatUtils.jsonToMap(it.toString()).get("nolove") as String?
            updateZanCai(mPostDetailBean)
        })
    }

    internal fun updateCollect(detail: PostDetailBean) {
        // Shows the favorite count as the server sent it, with a filled icon when has_favorite is
        // y.
        tv_collect.setText(detail.favorite)
        tv_collect.setDrawableTop(
            detail.has_favorite == "y",
            R.drawable.ic_post_collect_clicked,
            R.drawable.icon_post_favorite
        )
    }

    internal fun updateZanCai(detail: PostDetailBean) {
        // When the formatted like count is 0 the button shows the label 点赞 instead of a number;
        // the dislike count is shown unformatted.
        tv_zan.text = if (CountFormatter.format(detail.love) == "0") "点赞" else CountFormatter.format(detail.love)
        tv_cai.setText(detail.nolove)
        tv_zan.setDrawableTop(
            detail.has_love == "y",
            R.drawable.ic_post_zan_clicked,
            R.drawable.ic_post_zan
        )
        tv_cai.setDrawableTop(
            detail.has_nolove == "y",
            R.drawable.ic_post_cai_clicked,
            R.drawable.ic_post_cai
        )
    }

    /**
     * Sets only the top compound drawable, sized at its intrinsic bounds, and clears the other
     * three sides.
     */
    private fun TextView.setDrawableTop(isSelect:Boolean, selectId: Int, unselectId: Int) {
        val id = if (isSelect) selectId else unselectId
        setCompoundDrawablesWithIntrinsicBounds(
            null, ContextCompat.getDrawable(this@PostDetailActivityNew, id), null, null
        )
    }

    /**
     * When a video is in full-screen, back leaves full-screen and the page stays open.
     */
    override fun onBackPressed() {
        // 退出全屏播放
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the page comes back into view, so registration is guarded;
        // unregistering happens only in onDestroy, so events also arrive while the page is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing all players here stops any playback started from this page.
        EventBus.getDefault().unregister(this)
        // 销毁GSYVideo
        GSYVideoManager.releaseAllVideos()

    }
    /**
     * Events about other users, or a null event, are ignored; a match changes only the follow
     * icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSubscription?) {
        if (event != null && event.userId == viewModel.postDetailBean.value?.user?.id) {
            val status = event.status

            setFollow(tv_postuser_follow, status == "y")
        }
    }

}
