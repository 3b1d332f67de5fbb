/*
 * Builds the overlay that sits on a short-video player. It shows the video's title and tags, the
 * uploader, like, dislike and favourite counts, the paywall buttons and an optional promotional
 * countdown, and it sends follow, like, favourite and purchase requests. The constructor inflates
 * the layout and wires every click once, and each handler reads the video stored by setVideoInfo
 * at the moment of the click. Server responses write their values back into that stored
 * VideoDetailBean, and the view is then redrawn from it through showZan, updateCollectUI or
 * updateFollow, which all set a text view's top icon through updateDrawable.
 */
package com.solrifen.media.fiveonehl.ui.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent
import com.solrifen.media.fiveonehl.bean.response.BuyVipBean
import com.solrifen.media.fiveonehl.bean.response.DoResult
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.databinding.ItemViewTkBinding
import com.solrifen.media.fiveonehl.ui.dialog.BuyDialog
import com.solrifen.media.fiveonehl.ui.index.home.HomeDataHelper
import com.solrifen.media.fiveonehl.ui.movie.UpHomeActivity
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.view.loadImage
import com.solrifen.media.fiveonehl.view.video.TkPlayer
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.setTagsText
import org.json.JSONObject
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.utils.CountDownHelper
import com.solrifen.media.fiveonehl.utils.CountDownListener
import com.solrifen.media.fiveonehl.utils.formatCountdown
import com.solrifen.media.fiveonehl.net.ApiClient

class TkPlayerView : ConstraintLayout {

    /**
     * Views of item_view_tk, inflated and bound once in the constructor.
     */
    private val binding: ItemViewTkBinding

    /**
     * Set only by setVideoInfo and changed in place by the like and favourite responses; any click
     * that arrives before setVideoInfo has run throws UninitializedPropertyAccessException.
     */
    private lateinit var videoDetails: VideoDetailBean

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        // The layout is inflated without attaching and then added by hand, so its root becomes the
        // single child of this ConstraintLayout and can be bound.
        val root = LayoutInflater.from(context).inflate(R.layout.item_view_tk, this, false)
        addView(root)
        binding = ItemViewTkBinding.bind(root)
        // Listeners are registered only here; a later setVideoInfo with another video needs no
        // rewiring, because the lambdas read videoDetails when they run.
        initListener()
    }

    private fun initListener() {

        binding.civHead.clickWithTrigger {
            UpHomeActivity.start(context, videoDetails.video_user.id)
        }

        binding.tvNickname.clickWithTrigger {
            UpHomeActivity.start(context, videoDetails.video_user.id)
        }

        binding.ivFollow.clickWithTrigger {
            follow(videoDetails.video_user.id)
        }

        binding.tvLove.clickWithTrigger {
            videoLike(videoDetails.id, "love")
        }

        binding.tvNolove.clickWithTrigger {
            videoLike(videoDetails.id, "nolove")
        }

        binding.tvCollect.clickWithTrigger {
            doCollect(videoDetails.id)
        }

        binding.tvShare.clickWithTrigger {
            ShareActivity.start(context)
        }

        // Clearing the screen hides the function column and shows the exit button; showOverlay
        // treats that button's visibility as the cleared-screen flag.
        binding.tvClearScreen.clickWithTrigger {
            binding.llFunction.visibility = View.GONE
            binding.tvExitClearScreen.visibility = View.VISIBLE
        }
        binding.tvExitClearScreen.clickWithTrigger {
            binding.llFunction.visibility = View.VISIBLE
            binding.tvExitClearScreen.visibility = View.GONE
        }

        // The player reports whether its progress bar is showing; the function column is shown
        // only while it is not, and not while the screen is cleared.
        detailVideoPlayer.setControlListener { progressShowing ->
            showOverlay(!progressShowing)
        }
    }

    private fun showOverlay(isShow: Boolean) {
        // Example: the progress bar hides, so isShow is true, but if the exit button is visible
        // the column stays GONE.
        if (isShow && binding.tvExitClearScreen.visibility != View.VISIBLE) {
            binding.llFunction.visibility = View.VISIBLE
        } else {
            binding.llFunction.visibility = View.GONE
        }
    }

    /**
     * The dialog gets the price, the uploader's nickname and the original price, and its confirm
     * callback runs videoBuy for this video.
     */
    private fun showBuyDialog(videoDetails: VideoDetailBean) {
        val buyDialog = BuyDialog(
            videoDetails.money,
            videoDetails.video_user.nickname,
            videoDetails.origin_money) {
            videoBuy(videoDetails.id)
        }
        // The cast needs this view to sit inside a FragmentActivity, found by unwrapping the
        // context.
        buyDialog.show((getActivityFromContext() as FragmentActivity).supportFragmentManager, "buyDialog")
    }

    /**
     * Shows the promotion panel only when is_show_countdown is "y" and the countdown is positive;
     * otherwise the panel is hidden.
     */
    private fun initPromoCountDown(countDownHelper: CountDownHelper) {
        val promotionalAd = videoDetails.promotional_ad
        if (promotionalAd.is_show_countdown == "y" && promotionalAd.countdown_timestamp.toLong() > 0) {
            binding.conPromote.visibility = View.VISIBLE
            binding.tvActivityName.text = promotionalAd.protocol_text
            if (promotionalAd.is_show_countdown_time == "y") {
                binding.tvTimeDown.visibility = View.VISIBLE
                // The caller owns the helper and passes it in; this only sets its fields and
                // starts it.
                countDownHelper.apply {
                    // The countdown is in seconds and becomes milliseconds plus 20; for example
                    // "90" gives 90020 ms, ticking every 1000 ms.
                    millisInFuture = promotionalAd.countdown_timestamp.toLong() * 1000 + 20
                    countDownInterval = 1000
                    listener = object : CountDownListener {
                        override fun onStart() {
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // The remaining time is shown in whole seconds, so 89500 ms is
                            // formatted from 89.
                            binding.tvTimeDown.text = millisUntilFinished.div(1000).formatCountdown()
                        }

                        override fun onFinish() {
                            binding.tvTimeDown.visibility = View.GONE
                        }
                    }
                    start()
                }
            } else {
                binding.tvTimeDown.visibility = View.GONE
            }
            binding.conPromote.clickWithTrigger {
                // Tapping the panel hands the promotion's protocol URL to DeepLinkRouter.
                DeepLinkRouter.openUrl(context, promotionalAd.protocol)
            }
        } else {
            binding.conPromote.visibility = View.GONE
        }
    }

    /**
     * Fills the overlay for one video and stores it for the click handlers; the caller supplies
     * the countdown helper used by the promotion panel.
     */
    fun setVideoInfo(videoDetails: VideoDetailBean, countDownTimer: CountDownHelper) {
        this.videoDetails = videoDetails
        binding.tvTitle.text = videoDetails.name
        // The uploader block is shown only when there is a user and an avatar; a null nickname
        // shows as empty text.
        if (videoDetails.video_user != null && videoDetails.video_user.img != null) {
            binding.civHead.visibility = View.VISIBLE
            binding.ivFollow.visibility = View.VISIBLE
            binding.tvNickname.visibility = View.VISIBLE
            binding.civHead.loadImage(videoDetails.video_user.img)
            binding.tvNickname.text = videoDetails.video_user.nickname ?: ""
            updateFollow(videoDetails.video_user.is_follow == "y")
        } else {
            binding.civHead.visibility = View.GONE
            binding.tvNickname.visibility = View.GONE
            binding.ivFollow.visibility = View.GONE
        }

        // VIP status comes from the cached user info, where only "y" counts as VIP.
        setVipInfo(videoDetails, "y" == MyApp.getUserInfo().is_vip)

        // Must run after the title is set, since it rebuilds tvTitle from its current text; each
        // tag opens its detail page with the video's position.
        setTagsText(
            "#FFFFFF",
            binding.tvTitle,
            binding.tvTitle.text.toString(),
            tags = videoDetails.tags
        ) { tag ->
            TagDetailActivityNew.start(context, tag.id, videoDetails.position)
        }

        // Only the first play link's name is shown; with no links the line name keeps its previous
        // text.
        if (!videoDetails.play_links.isNullOrEmpty()) {
            binding.tvLineName.text = videoDetails.play_links!![0].name
        }

        binding.tvVideoInfo.text =
            "热度 ${videoDetails.hot} · ${videoDetails.click}次观看 · 时长${videoDetails.duration}"

        showZan()
        // The favourite count text comes from videoDetails.favorite.
        updateCollectUI(videoDetails.has_favorite == "y", videoDetails.favorite)
        initPromoCountDown(countDownTimer)
    }

    /**
     * Picks one of three paywall layouts from play_error_type: "none" hides both buttons,
     * "need_vip" shows one button leading to BuyActivity, and any other value shows diamond
     * purchase buttons that depend on VIP status.
     */
    private fun setVipInfo(videoDetails: VideoDetailBean, isVip: Boolean) {
        if (videoDetails.play_error_type == "none") {
            binding.tvNeedVip.visibility = View.GONE
            binding.tvNeedVip2.visibility = View.GONE
            return
        }
        if (videoDetails.play_error_type == "need_vip") {
            binding.tvNeedVip.visibility = View.VISIBLE
            binding.tvNeedVip.text = buildSpannedString {
                // The "1" is only a placeholder character; the ImageSpan draws the crown icon in
                // its place.
                inSpans(ImageSpan(context, R.drawable.ic_post_crown, ImageSpan.ALIGN_CENTER)) {
                    append("1")
                }
                append("开通会员观看完整版")
            }
            binding.tvNeedVip2.visibility = View.GONE
            binding.tvNeedVip.setOnClickListener { BuyActivity.start(context) }
            return
        }
        // A VIP sees a single button that opens the buy dialog.
        if (isVip) {
            binding.tvNeedVip.visibility = View.VISIBLE
            binding.tvNeedVip2.visibility = View.GONE
            binding.tvNeedVip.background = ContextCompat.getDrawable(context, R.drawable.shape_bg_vip_buy)
            binding.tvNeedVip.text = buildSpannedString {
                inSpans(ImageSpan(context, R.drawable.ic_post_crown, ImageSpan.ALIGN_CENTER)) {
                    append("1")
                }
                append("会员").append(videoDetails.money).append("钻石 购买")
            }
            binding.tvNeedVip.setOnClickListener { showBuyDialog(videoDetails) }
        } else {
            binding.tvNeedVip.visibility = View.VISIBLE
            binding.tvNeedVip2.visibility = View.VISIBLE
            binding.tvNeedVip2.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.tvNeedVip2.background = ContextCompat.getDrawable(context, R.drawable.shape_bg_novip_buy)
            binding.tvNeedVip2.text = buildSpannedString {
                inSpans(ImageSpan(context, R.drawable.ic_diamond_small, ImageSpan.ALIGN_CENTER)) {
                    append("1")
                }
                append(videoDetails.money).append("购买")
            }

            binding.tvNeedVip.text = buildSpannedString {
                inSpans(ImageSpan(context, R.drawable.ic_post_crown, ImageSpan.ALIGN_CENTER)) {
                    append("1")
                }
                append("开通会员").append(videoDetails.money).append("钻石购买")
            }
            binding.tvNeedVip2.setOnClickListener { showBuyDialog(videoDetails) }
            binding.tvNeedVip.setOnClickListener { BuyActivity.start(context) }
        }
    }

    /**
     * On a non-null response, posts a purchase-success RefreshEvent, stores the returned
     * after_balance in the cached user info and shows a toast; a null response does nothing.
     */
    private fun videoBuy(videoId: String) {
        val map = hashMapOf("id" to videoId)
        ApiClient.request("movie/doBuy", BuyVipBean::class.java, map, { bean ->
            bean?.let {
                EventBus.getDefault().post(RefreshEvent(RefreshEvent.PAGE_BUY_SUCCESS))
                MyApp.getUserInfo().balance = it.after_balance
                ToastUtils.showShort("购买成功")
            }
        })
    }

    /**
     * The type is "love" or "nolove"; the response's four like and dislike fields replace the
     * stored ones before both buttons are redrawn.
     */
    private fun videoLike(videoId: String, type: String) {
        HomeDataHelper.doZan(videoId, type, { item ->
            item?.let {
                videoDetails.has_love = it.has_love
                videoDetails.has_nolove = it.has_nolove
                videoDetails.love = it.love
                videoDetails.nolove = it.nolove
                showZan()
            }
        })
    }

    /**
     * Only switches the icon; the follow button has no text.
     */
    private fun updateFollow(followed: Boolean) {
        if (followed) {
            binding.ivFollow.setImageResource(R.drawable.ic_has_follow)
        } else {
            binding.ivFollow.setImageResource(R.drawable.ic_video_unfollow)
        }
    }

    /**
     * Redraws both the like and dislike buttons from the stored flags and counts, where only "y"
     * counts as set.
     */
    private fun showZan() {
        updateZanUI(videoDetails.has_love == "y", videoDetails.love)
        updateCaiUI(videoDetails.has_nolove == "y", videoDetails.nolove)
    }

    /**
     * The success toast is shown before the response is read. The response, typed as Any, is
     * turned into a string and parsed as a JSON object, and a "status" of "y" shows the followed
     * icon.
     */
    private fun follow(id: String) {
        val map = hashMapOf("id" to id)
        ApiClient.request("user/doFollow", Any::class.java, map, { bean ->
            if (bean != null) {
                ToastUtils.showShort("关注成功")
                // read the response's JSON fields into a key/value map
                val json = bean.toString()
                val result = HashMap<String, String>()
                if (json.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(json)
                        val keys = jsonObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = jsonObject.getString(key)
                            result[key] = value
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                updateFollow(result["status"] == "y")
            }
        }, {})
    }

    /**
     * Only the has_favorite flag is taken from the response; the favourite count shown is still
     * the stored one.
     */
    private fun doCollect(videoId: String) {
        val map = hashMapOf("id" to videoId)
        ApiClient.request("movie/doFavorite", DoResult::class.java, map, { bean ->
            bean?.let {
                videoDetails.has_favorite = it.has_favorite
                updateCollectUI(videoDetails.has_favorite == "y", videoDetails.favorite)
            }
        }, {})
    }

    private fun updateZanUI(has: Boolean, text: String?) {
        val res = if (has) R.drawable.ic_zan_clicked else R.drawable.ic_zan_default
        updateDrawable(binding.tvLove, res, text)
    }

    private fun updateCaiUI(has: Boolean, text: String) {
        val res = if (has) R.drawable.ic_cai_clicked else R.drawable.ic_cai_default
        updateDrawable(binding.tvNolove, res, text)
    }

    private fun updateCollectUI(has: Boolean, text: String?) {
        val res = if (has) R.drawable.ic_collected else R.drawable.ic_default
        updateDrawable(binding.tvCollect, res, text)
    }

    /**
     * Sets only the top drawable, relative to layout direction and at its intrinsic size, and
     * leaves the current text in place when text is null.
     */
    private fun updateDrawable(
        textView: TextView,
        @DrawableRes top: Int,
        text: String? = null
    ) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, top, 0, 0)
        text?.let {
            textView.text = it
        }
    }

    /**
     * Walks the chain of ContextWrapper base contexts until it finds an Activity, and returns null
     * if there is none.
     */
    private fun getActivityFromContext(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Exposes the embedded player to callers; initListener also uses it to receive the player's
     * control-visibility changes.
     */
    val detailVideoPlayer: TkPlayer
        get() = binding.detailVideoPlayer
}
