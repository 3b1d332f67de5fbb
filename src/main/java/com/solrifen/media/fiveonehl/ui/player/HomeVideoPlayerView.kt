/*
 * Shows one short-video page: a TkPlayer with an overlay holding author info, tags, stats, like,
 * dislike, collect and follow buttons, paywall labels and an optional promotion countdown. The
 * host calls setVideoInfo with a VideoDetailBean and a CountDownHelper. That call stores the bean,
 * fills the overlay from it and configures the countdown. Click handlers are wired once in init
 * and read the stored bean when tapped, then call ApiClient or HomeDataHelper. Their success
 * callbacks copy the returned flags into the bean and redraw the matching icons; the error
 * callbacks passed here are empty, so a failed request leaves the UI as it was.
 */
package com.solrifen.media.fiveonehl.ui.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.solrifen.media.fiveonehl.utils.setTagsText
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.CountDownListener
import com.blankj.utilcode.util.ToastUtils
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent
import com.solrifen.media.fiveonehl.bean.response.BuyVipBean
import com.solrifen.media.fiveonehl.bean.response.DoResult
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.databinding.ItemViewShortHomeBinding
import com.solrifen.media.fiveonehl.ui.dialog.BuyDialog
import com.solrifen.media.fiveonehl.ui.index.home.HomeDataHelper
import com.solrifen.media.fiveonehl.ui.movie.UpHomeActivity
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.view.loadImage
import com.solrifen.media.fiveonehl.view.video.TkPlayer
import org.json.JSONObject
import kotlin.jvm.JvmOverloads
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.utils.CountDownHelper
import com.solrifen.media.fiveonehl.utils.formatCountdown
import com.solrifen.media.fiveonehl.net.ApiClient

class HomeVideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this layout during construction, so the child views exist before
     * init wires their listeners.
     */
    private val binding = ItemViewShortHomeBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned only by setVideoInfo; every click handler reads it at tap time, so that call must
     * have happened before any tap.
     */
    private lateinit var videoDetails: VideoDetailBean

    init {
        initListener()
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity, and returns
     * null if the chain ends without one, for example with an application context.
     */
    private fun getActivityFromContext(): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * The helper comes from the caller; this method only configures and starts it, and keeps no
     * reference to it.
     */
    private fun initPromoCountDown(countDownTimer: CountDownHelper) {
        val promotionalAd = videoDetails.promotional_ad
        // The promotion block appears only when both conditions hold: is_show_countdown is "y" and
        // the timestamp parses to a positive number. Otherwise conPromote is hidden and no timer
        // is touched.
        if (promotionalAd.is_show_countdown == "y" && promotionalAd.countdown_timestamp.toLong() > 0L) {
            binding.conPromote.visibility = View.VISIBLE
            binding.tvActivityName.text = promotionalAd.protocol_text
            if (promotionalAd.is_show_countdown_time == "y") {
                binding.tvTimeDown.visibility = View.VISIBLE
                // The timestamp is in seconds. Example: "90" gives 90 * 1000 + 20 = 90020 ms,
                // ticking once per second.
                countDownTimer.millisInFuture = promotionalAd.countdown_timestamp.toLong() * 1000 + 20
                countDownTimer.countDownInterval = 1000
                countDownTimer.listener = object : CountDownListener {
                    override fun onTick(msUntilFinished: Long) {
                        // Whole seconds left are formatted, so a tick at 89020 ms passes 89 to
                        // formatCountdown.
                        val time = (msUntilFinished / 1000).formatCountdown()
                        binding.tvTimeDown.text = time
                    }

                    override fun onStart() {
                    }

                    override fun onFinish() {
                        // Only the time label is hidden when the countdown ends; the promotion
                        // banner stays visible and clickable.
                        binding.tvTimeDown.visibility = View.GONE
                    }
                }
                countDownTimer.start()
            } else {
                binding.tvTimeDown.visibility = View.GONE
            }
            // The lambda captures this bean's promotional_ad, so a later setVideoInfo call
            // replaces the handler with one for the new bean.
            binding.conPromote.clickWithTrigger {
                DeepLinkRouter.openUrl(context, promotionalAd.protocol)
            }
        } else {
            binding.conPromote.visibility = View.GONE
        }
    }

    /**
     * Runs once from init. No handler here captures a bean; each reads the current videoDetails
     * field, so they stay correct when the view is rebound to another video.
     */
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
        //清屏
        binding.tvClearScreen.clickWithTrigger {
            // Toggles the overlay and flips the button label between its two states.
            if (binding.conContainer.isVisible) {
                binding.conContainer.isVisible = false
                binding.tvClearScreen.text = "退出清屏"
            } else {
                binding.conContainer.isVisible = true
                binding.tvClearScreen.text = "清屏"
            }
        }
        // The player's callback passes a boolean, and the overlay is shown when it is false. This
        // callback and the clear-screen button both set conContainer's visibility, but only the
        // button updates its label.
        binding.detailVideoPlayer.setControlListener {
            showOverlay(show = !it)
        }
    }

    /**
     * Exposes the embedded TkPlayer to the host.
     */
    val detailVideoPlayer: TkPlayer
        get() = binding.detailVideoPlayer

    /**
     * Confirming the dialog calls videoBuy with this bean's id. The dialog receives the price, the
     * original price and the author's nickname.
     */
    private fun showBuyDialog(videoDetails: VideoDetailBean) {
        val buyDialog = BuyDialog(videoDetails.money, videoDetails.video_user.nickname,
            videoDetails.origin_money,
            {
                videoBuy(videoId = videoDetails.id)
            })
        // The dialog needs a FragmentManager, so the host Activity is found by unwrapping the
        // context and cast to FragmentActivity.
        buyDialog.show((getActivityFromContext() as FragmentActivity).supportFragmentManager, "buyDialog")

    }

    /**
     * Chooses the paywall labels from play_error_type. "none" hides both labels. "need_vip" shows
     * only tvNeedVip2, which links to BuyActivity. Any other value is handled as a diamond
     * purchase, and the labels depend on isVip.
     */
    private fun setVipInfo(videoDetails: VideoDetailBean, isVip: Boolean) {
        val playErrorType = videoDetails.play_error_type
        if (playErrorType == "none") {
            //正常
            binding.tvNeedVip2.visibility = View.GONE
            binding.tvNeedVip.visibility = View.GONE
            return
        } else if (playErrorType == "need_vip") {
            binding.tvNeedVip2.visibility = View.VISIBLE
            val ssb = SpannableStringBuilder()
            val span = ImageSpan(context, R.drawable.ic_post_crown, ImageSpan.ALIGN_CENTER)
            val start1 = ssb.length
            // The "1" is a placeholder character; the ImageSpan set over it draws the crown icon
            // in its place.
            ssb.append("1")
            ssb.setSpan(
                span, start1, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.append("开通会员观看完整版")
            binding.tvNeedVip2.text = SpannedString(ssb)
            binding.tvNeedVip.visibility = View.GONE
            binding.tvNeedVip2.setOnClickListener {
                BuyActivity.start(context)
            }
        } else { //需要钻石购买
            // For a VIP user, a single label such as "[crown]会员30钻石 购买" for money "30" opens the
            // buy dialog.
            if (isVip) {//当前是普通会员
                binding.tvNeedVip2.visibility = View.VISIBLE
                binding.tvNeedVip.visibility = View.GONE
                binding.tvNeedVip2.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_bg_vip_buy)

                val ssb = SpannableStringBuilder()
                val span = ImageSpan(context, R.drawable.ic_post_crown, ImageSpan.ALIGN_CENTER)
                val start1 = ssb.length
                ssb.append("1")
                ssb.setSpan(
                    span, start1, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.append("会员").append(videoDetails.money).append("钻石 购买")
                binding.tvNeedVip2.text = SpannedString(ssb)
                binding.tvNeedVip2.setOnClickListener {
                    showBuyDialog(videoDetails)
                }
            } else {
                // For a non-VIP user, both labels are shown. tvNeedVip shows the diamond price and
                // opens the buy dialog, and tvNeedVip2 advertises membership and opens
                // BuyActivity.
                binding.tvNeedVip2.visibility = View.VISIBLE
                binding.tvNeedVip.visibility = View.VISIBLE
                binding.tvNeedVip.setTextColor(ContextCompat.getColor(context, R.color.black))
                binding.tvNeedVip.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_bg_novip_buy)
                val ssb1 = SpannableStringBuilder()
                val span1 = ImageSpan(context, R.drawable.ic_diamond_small, ImageSpan.ALIGN_CENTER)
                val start2 = ssb1.length
                ssb1.append("1")
                ssb1.setSpan(
                    span1, start2, ssb1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // With money "30", this reads "[diamond]30购买".
                ssb1.append(videoDetails.money).append("购买")
                binding.tvNeedVip.text = SpannedString(ssb1)
                binding.tvNeedVip.setOnClickListener {
                    showBuyDialog(videoDetails)
                }
                val ssb = SpannableStringBuilder()
                val span = ImageSpan(context, R.drawable.ic_post_crown, ImageSpan.ALIGN_CENTER)
                val start1 = ssb.length
                ssb.append("1")
                ssb.setSpan(
                    span, start1, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.append("开通会员").append(videoDetails.money).append("钻石").append("购买")
                binding.tvNeedVip2.text = SpannedString(ssb)
                binding.tvNeedVip2.setOnClickListener {
                    BuyActivity.start(context)
                }


            }


        }
    }




    private fun follow(userId: String) {
        ApiClient.request("user/doFollow", Any::class.java,
            hashMapOf("id" to userId),
            {
                // The toast appears before the body is parsed. If parsing fails, result holds whatever
                // keys were read before the error, so "status" may be absent and the unfollowed
                // icon is shown.
                if (it != null) {
                    ToastUtils.showShort("关注成功")
                    // The body is turned back into text and re-read as a JSON object. getString
                    // also returns non-string values as text, so every top-level key ends up in
                    // result as a string.
                    val response = it.toString()
                    // 把返回内容按 JSON 键值对展开
                    val result = HashMap<String, String>()
                    if (response.isNotEmpty()) {
                        try {
                            val json = JSONObject(response)
                            val keys = json.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = json.getString(key)
                                result[key] = value
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Example: a body of {"status":"y"} shows ic_has_follow; any other status, or
                    // no status, shows the unfollow icon.
                    updateFollow(result["status"] == "y")
                }
            },
            {
            })
    }


    private fun updateFollow(isFollow: Boolean) {
        if (isFollow) {
            binding.ivFollow.setImageResource(R.drawable.ic_has_follow)
        } else {
            binding.ivFollow.setImageResource(R.drawable.ic_video_unfollow)
        }
    }


    /**
     * Redraws both the like and dislike buttons from the bean's current flags and counts.
     * videoLike calls it again after copying in a response.
     */
    private fun showZan() {
        updateZanUI(videoDetails.has_love == "y", videoDetails.love)
        updateCaiUI(videoDetails.has_nolove == "y", videoDetails.nolove)
    }

    //点赞
    private fun updateZanUI(isZan: Boolean, text: String) {
        val iconRes = if (isZan) {
            R.drawable.ic_zan_clicked
        } else {
            R.drawable.ic_zan_default
        }
        updateDrawable(binding.tvLove, iconRes, text)
    }

    private fun updateCaiUI(isCai: Boolean, text: String) {
        val iconRes = if (isCai) {
            R.drawable.ic_cai_clicked
        } else {
            R.drawable.ic_cai_default
        }
        updateDrawable(binding.tvNolove, iconRes, text)
    }

    private fun updateCollectUI(isCollect: Boolean, text: String) {
        val iconRes = if (isCollect) {
            R.drawable.ic_collected
        } else {
            R.drawable.ic_default
        }
        updateDrawable(binding.tvCollect, iconRes, text)
    }

    /**
     * Sets iconRes as the top compound drawable at its intrinsic size and clears the start, end
     * and bottom drawables. A null text keeps the label already shown.
     */
    private fun updateDrawable(
        textView: TextView, @DrawableRes iconRes: Int, text: CharSequence? = null,
    ) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
            iconRes, 0, 0)
        if (text != null) {
            textView.text = text
        }
    }


    /**
     * Sets only the overlay's visibility; the clear-screen label is left alone.
     */
    private fun showOverlay(show: Boolean) {
        if (show) {
            binding.conContainer.visibility = View.VISIBLE
        } else {
            binding.conContainer.visibility = View.GONE
        }
    }


    fun setVideoInfo(
        videoDetails: VideoDetailBean,
        countDownTimer: CountDownHelper,
    ) {
        // This must be assigned first, because showZan, setVipInfo, initPromoCountDown and the
        // click handlers all read the field.
        this.videoDetails = videoDetails
        binding.run {
            tvTitle.text = videoDetails.name
            // The avatar, nickname and follow button are hidden together when there is no author
            // or no avatar image.
            if (videoDetails.video_user == null || videoDetails.video_user.img == null) {
                civHead.visibility = View.GONE
                tvNickname.visibility = View.GONE
                ivFollow.visibility = View.GONE
            } else {
                civHead.visibility = View.VISIBLE
                ivFollow.visibility = View.VISIBLE
                tvNickname.visibility = View.VISIBLE
                civHead.loadImage(videoDetails.video_user.img)
                tvNickname.text = videoDetails.video_user?.nickname ?: ""
                updateFollow(videoDetails.video_user.is_follow == "y")
            }
            // VIP status comes from the app-wide user info, not from the video bean.
            val isVip = "y" == MyApp.getUserInfo().is_vip
            setVipInfo(videoDetails, isVip)
            // This runs after tvTitle.text is set above, because it reads that text back and adds
            // the video's tags to it. A tapped tag opens TagDetailActivityNew with the tag id and
            // the video's position.
            setTagsText("#FFFFFF", tvTitle,
                tvTitle.text.toString(), tags = videoDetails.tags) { tag ->
                TagDetailActivityNew.start(context, tag.id,videoDetails.position)
            }
            // Only the first play link's name is shown. With a null or empty list, tvLineName
            // keeps its previous text.
            val plays = videoDetails.play_links
            if (!plays.isNullOrEmpty()) {
                tvLineName.text = plays[0].name
            }
            // With hot "88", click "300" and duration "05:12", this builds "热度 88 · 300次观看 ·
            // 时长05:12".
            tvVideoInfo.text = buildString {
                append("热度 ")
                append(videoDetails.hot)
                append(" · ")
                append(videoDetails.click)
                append("次观看")
                append(" · ")
                append("时长")
                append(videoDetails.duration)
            }
            showZan()
            updateCollectUI(videoDetails.has_favorite == "y", text = videoDetails.favorite)
        }
        // This runs last; it shows or hides the promotion block and may start the caller's
        // countdown.
        initPromoCountDown(countDownTimer)
    }


    private fun doCollect(videoId: String) {
        ApiClient.request("movie/doFavorite", DoResult::class.java,
            hashMapOf("id" to videoId),
            {
                if (it != null) {
                    // Only the favorite flag is taken from the response; the count stays the
                    // bean's favorite value as loaded.
                    videoDetails.has_favorite = it.has_favorite
                    updateCollectUI(videoDetails.has_favorite == "y", videoDetails.favorite)
                }
            },
            {
            })
    }

    /**
     * actionType is "love" or "nolove" as sent by the two buttons. On a non-null result, all four
     * like/dislike fields are replaced before both buttons are redrawn.
     */
    private fun videoLike(videoId: String, actionType: String) {
        //点赞/踩
        HomeDataHelper.doZan(videoId, actionType, {
            if (it != null) {
                videoDetails.has_love = it.has_love
                videoDetails.has_nolove = it.has_nolove
                videoDetails.love = it.love
                videoDetails.nolove = it.nolove
                showZan()
            }
        })
    }

    //购买视频
    private fun videoBuy(videoId: String) {
        ApiClient
            .request("movie/doBuy", BuyVipBean::class.java, hashMapOf("id" to videoId), {
                it?.let { result ->
                    EventBus.getDefault().post(RefreshEvent(RefreshEvent.PAGE_BUY_SUCCESS))
                    // Stores the balance reported after the purchase in the shared user info.
                    MyApp.getUserInfo().balance = result.after_balance
                    ToastUtils.showShort("购买成功")
                }
            })
    }
}
