/*
 * Fills in the detail panel for a video inside MovieDetailsActivity, using the view model it
 * borrows from that activity. initViews registers LiveData observers, and each detailInfo value
 * goes through initView, which binds the title, uploader, tags, episode list, ads and
 * recommendations, then posts EventMoviBottom on EventBus. Follow, favorite, download and episode
 * choice are passed to the view model, and its LiveData updates the selection, like and link-name
 * views. The companion holds mVideoDetailBean and listener, which newInstance sets. isFirst and
 * currentPos carry the episode-selection state from one initView call to the next, and onPause
 * cancels any running countdown.
 */
package com.solrifen.media.fiveonehl.ui.movie

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.AppConfig
import com.solrifen.media.fiveonehl.bean.event.EventMoviBottom
import com.solrifen.media.fiveonehl.bean.response.ProfileBean
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean
import com.solrifen.media.fiveonehl.bean.response.home.AdBean
import com.solrifen.media.fiveonehl.core.MyThemeFragment
import com.solrifen.media.fiveonehl.ui.dialog.ChooseMultiLinksDialog
import com.solrifen.media.fiveonehl.ui.dialog.ShareBottomSheetDialog
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel
import com.solrifen.media.fiveonehl.ui.post.user.UserPostHomeActivity
import com.solrifen.media.fiveonehl.ui.search.ModuleDetailActivity
import com.solrifen.media.fiveonehl.ui.share.ShareActivity
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import app.tools.CountFormatter
import app.tools.DeepLinkRouter
import com.solrifen.media.fiveonehl.utils.banner.BannerAdapterImp
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.qunidayede.supportlibrary.utils.dp2px
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.frag_movie_descinfo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import com.solrifen.media.fiveonehl.utils.DimenUtils
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexDirection

class MovieDescInfoFragment : MyThemeFragment<Any>() {
    /**
     * Set by initSpinner to the index of the last play link whose name equals the given link name.
     * It keeps its previous value when no link matches.
     */
    var selectedLinePosition = 0
    /**
     * While true, initView shows the episode list with the server's is_selected flags. Once an
     * episode click or the favorite callback sets it false, the flags are rebuilt from
     * viewModel.linkId.
     */
    var isFirst = true
    /**
     * Index of the episode whose id equals viewModel.linkId, used to scroll the episode list. It
     * keeps its last value when nothing matches or while isFirst is true.
     */
    var currentPos = 0
    private var mShareDialog: ShareBottomSheetDialog? = null
    private var mChooseMultiLinksDialog: ChooseMultiLinksDialog? = null
    /**
     * Captured in initViews after the first layout pass, because the height reads 0 before layout.
     */
    private var mExpandHeight: Int? = null
    /**
     * Same "video_id" value as the companion constant, and newInstance reads this instance copy
     * when it fills the arguments.
     */
    val key_video_id = "video_id"
    private var popWindow: PopupWindow? = null
    /**
     * Non-null while a countdown coroutine is held. countDown starts a new one only when this is
     * null, and onPause clears it.
     */
    private var jobCountDown: Job? = null

    /**
     * Lazy, so the cast runs on first use. The fragment must then be attached to a
     * MovieDetailsActivity, and it shares that activity's view model and LiveData.
     */
    private val viewModel: MovieDetailsViewModel by lazy {
        (activity as MovieDetailsActivity).viewModel
    }

    /**
     * Returns the fixed like label for an empty string or "0", and the CountFormatter text
     * otherwise. For example, "0" gives the label, not a number.
     */
    private fun formatZanNum(zan: String): String {
        return if (TextUtils.isEmpty(zan) || TextUtils.equals("0", zan)) "点赞"
        else CountFormatter.format(zan)
    }

    /**
     * Rebinds the whole screen each time detailInfo emits. Item decorations are added only when a
     * list has none yet, so repeated calls do not stack spacing, while adapters and layout
     * managers are reassigned on every call.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initView(video: VideoDetailBean) {
        mVideoDetailBean = video

        // The loop has no break, so the last link with the saved id wins. If the saved id matches
        // no link, tv_spinner keeps its earlier text, and the else branch expects at least one
        // play link.
        val playLinks = mVideoDetailBean.play_links
        // 有已保存的线路时显示该线路名，否则显示第一条
        if (AppConfig.getLinkId() != "") {
            for ((i, linksBean) in playLinks.withIndex()) {
                if (linksBean.id == AppConfig.getLinkId())
                    tv_spinner.text = mVideoDetailBean.play_links[i].name
            }
        } else
            tv_spinner.text = mVideoDetailBean.play_links[0].name

        // Shows the launcher icon as a temporary avatar until the uploader image load further down
        // replaces it.
        Glide.with(this).load(R.mipmap.ic_launcher).circleCrop().into(iv_userfollow_avatar)

        val profileBean = ProfileBean(
            video.video_user.nickname,
            video.video_user.is_vip,
            video.video_user.is_up
        )
        profile  .setUserInfo(profileBean)
        ll_newuser_endtime_moviedetail.fadeWhenTouch()
        // The banner strip and the icon below both open the purchase screen.
        ll_newuser_endtime_moviedetail.clickWithTrigger {
            BuyActivity.start(requireContext())
        }

        iv_newuser_moviedetail.fadeWhenTouch()
        iv_newuser_moviedetail.clickWithTrigger {
            BuyActivity.start(requireContext())
        }

        // The banner is shown only when is_new_user is exactly "y".
        ll_newuser_endtime_moviedetail.visibility = if (video.is_new_user.equals("y")) View.VISIBLE else View.GONE
        // An empty or non-numeric new_user_end_time counts as 0, so no countdown runs.
        countDown(video.new_user_end_time.toIntOrNull() ?: 0)

        // Recommendations are set here and again near the end of initView. A null relation_video
        // passes null to the adapter.
        bottomSeeToSeeAdapter.setNewData(video.relation_video?.toMutableList())
        tv_post_created_at.visibility = View.GONE
        tv_name.setText(video.name)

        // 时长小时位为00时去掉
        if (video.duration.startsWith("00:")){
            var  colonCount = 0
            for (ch in video.duration){
                if (ch == ':'){
                    colonCount ++
                }
            }
            if (colonCount == 2){
                video.duration = video.duration.replace("00:","")
            }
        }

        // The click count goes through CountFormatter and gets the view-count suffix.
        tv_desc.setText(CountFormatter.format(video.click) + "浏览")
        // The description row is hidden only for an exactly empty string; otherwise it gets the
        // prefix label.
        if (video.desc=="") {
            text_descript.visibility=View.GONE
        }else{
            text_descript.visibility=View.VISIBLE
            text_descript.text="简介："+video.desc
        }

        ll_posthome_usertop.clickWithTrigger {
            UserPostHomeActivity.start(requireContext(),video.video_user.id)
        }

        Glide.with(this).load(video.video_user?.img ?: "").circleCrop().into(iv_userfollow_avatar)
        // "y" means the user already follows the uploader. The doFollow callback redraws the
        // button with the state it returns.
        val isFollow = video.video_user?.is_follow == "y"
        setFollow(tv_postuser_follow, isFollow)
        tv_postuser_follow.clickWithTrigger {
            viewModel.doFollow(video.video_user.id) { _, isFollow ->
                setFollow(tv_postuser_follow, isFollow)
            }
        }

        //下载开始
        ll_download_moviedetail.clickWithTrigger {
            viewModel.downLoad()

        }
        //收藏
       itv_collect .isSelected = video.has_favorite == "y"
       itv_zan .isSelected = video.has_love == "y"
        ll_collect_moviedetal.clickWithTrigger {
            // A null id is sent as an empty string. The first callback sets isFirst false, so the
            // next initView rebuilds the episode selection from linkId.
            viewModel.doFavorite(video.id ?: "", { isFirst = false }) {

            }

        }
        //多链接选集
        itv_header_more.clickWithTrigger {
            // The dialog gets whatever episode list the adapter holds at the moment of the click.
            showChooseMultiDialog(movieMoreLinksAdapter.data, viewModel)

        }
        //分享
        ll_share_moviedetail.clickWithTrigger {
            ShareActivity.start(requireContext())
        }
        //是否展示选集
        if (video.is_more_link != null) {
            if (video.is_more_link!!.equals("y")) {
                ll_xuanji_more.visibility= View.VISIBLE
                tv_morelinks_count.text = "(共${video.links.size}集)"

                rv_movie_morelink.run {
                    if (itemDecorationCount == 0) {
                        addItemDecoration(
                            GridItemDecoration.Builder(context)
                                .setColorResource(R.color.transparent)
                                .setHorizontalSpan(DimenUtils.dp2px(9.0))
                                .setVerticalSpan(DimenUtils.dp2px(6.0))
                                .setShowLastLine(false)
                                .setShowLastRow(false)
                                .setShowTopLine(false)
                                .build()
                        )
                    }

                    // Example: if viewModel.linkId equals the id of the third link, every link is
                    // reset to "n", that one is set to "y", currentPos becomes 2, and the list
                    // scrolls to position 2.
                    if (isFirst) {
                        movieMoreLinksAdapter.setNewData(video.links.toMutableList())
                    } else {
                        for ((i, item) in video.links.withIndex()) {
                            item.is_selected = "n"
                            if (viewModel.linkId.value == item.id) {
                                item.is_selected = "y"
                                currentPos = i
                            }
                        }
                        movieMoreLinksAdapter.setNewData(video.links.toMutableList())
                    }

                    adapter = movieMoreLinksAdapter

                    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                }
                rv_movie_morelink.scrollToPosition(currentPos)

            } else {
                ll_xuanji_more.visibility = View.GONE
            }
        }


        tv_spinner.clickWithTrigger {
        }

        rv_tag .run {

            // Tags are laid out left to right and wrap onto new rows, with 1dp horizontal and 3dp
            // vertical spacing added once.
            tagAdapter.setNewData(video.tags.toMutableList())

            //设置adapter
            adapter = tagAdapter
            //设置LayoutManager
            val manager = FlexboxLayoutManager(context)
            manager.flexWrap = FlexWrap.WRAP
            manager.flexDirection = FlexDirection.ROW
            layoutManager = manager

            //设置间距
            if(itemDecorationCount==0)addItemDecoration(
                GridItemDecoration.Builder(context)
                    .setColorResource(R.color.transparent)
                    .setHorizontalSpan(DimenUtils.dp2px(1.0))
                    .setVerticalSpan(DimenUtils.dp2px(3.0))
                    .setShowLastLine(false)
                    .setShowLastRow(false)
                    .setShowTopLine(false)
                    .build()
            )
        }


        //广告控制
        if (video.show_ad_method.equals("1")){
            rv_list_ads.visibility=View.GONE
            val ad = video.ad
            // The single ad is wrapped in a one-item list because initBannerView takes a list.
            if (ad != null) initBannerView(arrayListOf(ad))
        }
        if (video.show_ad_method.equals("2")){
            banner_parent          .visibility=View.GONE  ;  rv_list_ads.visibility=View.VISIBLE
            video.ads?.let { initIcoView(it) }
        }

        bottomSeeToSeeAdapter.setNewData(video.relation_video?.toMutableList())
        //底部猜你喜欢
        rv_content_recommend .run {

            if(itemDecorationCount==0) addItemDecoration(
                GridItemDecoration.Builder(context)
                    .setColorResource(R.color.transparent)
                    .setHorizontalSpan(DimenUtils.dp2px(9.0))
                    .setVerticalSpan(DimenUtils.dp2px(6.0))
                    .setShowLastLine(false)
                    .setShowLastRow(false)
                    .setShowTopLine(false)
                    .build()
            )

            adapter = bottomSeeToSeeAdapter

            // The recommendation list is a two-column grid.
            layoutManager =
                GridLayoutManager(requireContext(), 2)
        }
    }
    /**
     * A tag click opens the module detail screen with the tag's id (empty when null), its name and
     * the "tag" type.
     */
    private val tagAdapter: TagAdapter by lazy {
        TagAdapter().apply {
            //点击事件
            setOnItemClickListener { _, _, pos ->
                ModuleDetailActivity.startTag(requireContext(), data[pos].id ?: "", data[pos].name ,"tag")

            }
        }
    }

    /**
     * Companion state is shared by every instance. Reading mVideoDetailBean before the first
     * initView throws UninitializedPropertyAccessException, and each newInstance call replaces
     * listener.
     */
    companion object {
        const val key_video_id = "video_id"
        lateinit var mVideoDetailBean: VideoDetailBean
        lateinit var listener: IUserLinkCallback
        /**
         * Stores the callback in the companion and puts the video id, possibly null, in the
         * arguments under "video_id".
         */
        fun newInstance(videoId: String?,  listener: IUserLinkCallback): MovieDescInfoFragment {
            this.listener = listener
            val fragment = MovieDescInfoFragment()
            val bundle = Bundle()
            bundle.putString(fragment.key_video_id, videoId)
            fragment.arguments = bundle
            return fragment
        }

    }
    /**
     * A row click marks that position as selected and closes the popup if one is showing.
     */
    private val spinnerAdapter: SpinnerAdapter by lazy {
        SpinnerAdapter(this).apply {
            setOnItemClickListener { adapter, view, position ->
                setSelectedPosition(position)
                popWindow?.dismiss()
            }
        }
    }
    /**
     * Each item is cast to VideoDetailBean, and a click opens a new detail screen for its id.
     */
    private val bottomSeeToSeeAdapter: BottomSeeToSeeAdapter by lazy {
        BottomSeeToSeeAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as VideoDetailBean

                MovieDetailsActivity.start(requireContext(), bean.id)
            }
        }
    }

    /**
     * An ad click is logged through systemTrack and then opens the ad link through DeepLinkRouter.
     */
    private val adsAdapter: AdsAdapter by lazy {
        AdsAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                MineViewModel.systemTrack("ad",data[position].id,data[position].name)
                DeepLinkRouter.openUrl(requireContext(), data[position].link)
            }
        }
    }

    /**
     * An episode click sets isFirst false and sends the episode id to linkIdMulti. The list is
     * re-marked against linkId when detailInfo next emits.
     */
    private val movieMoreLinksAdapter: MovieMoreLinksAdapter by lazy {
        MovieMoreLinksAdapter(this).apply {

            setOnItemClickListener { adapter, view, position ->
                isFirst=false
                viewModel.linkIdMulti.value=( (adapter.data[position] as VideoDetailBean.MultiLinks).id )
            }

        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initViews() {
        super.initViews()

        // post delays the read until after layout, so the measured height is real.
        rl_videoBottomParent.post {
            mExpandHeight = rl_videoBottomParent.height
        }

        // This observer is bound to the activity's lifecycle, not the fragment's, so it stays
        // registered while the activity lives. Each value rebinds the screen and then announces
        // the video id on EventBus.
        viewModel.detailInfo.observe(requireActivity(), Observer {
            initView(it)
            EventBus.getDefault().post(EventMoviBottom(it.id))
        })

        // The link-name observer uses the fragment as lifecycle owner, unlike the other observers
        // here.
        viewModel.linkName.observe(this, Observer {
            tv_spinner.text = it
        })
        viewModel.mHasFavorite.observe(requireActivity(), Observer {
             itv_collect . isSelected = it
        })
        viewModel.mHasHate.observe(requireActivity(), Observer {
        })
        viewModel.mHasZan.observe(requireActivity(), Observer {
            itv_zan . isSelected = it
        })
        viewModel.mZanNum.observe(requireActivity(), Observer {
            itv_zan . text = formatZanNum(it)
        })
        viewModel.downloading.observe(requireActivity(), Observer {
        })
    }

    /**
     * Switches the button's selected state, text, text color and background together, so the
     * followed and not-followed looks never mix.
     */
    private fun setFollow(tv: TextView, isFollow: Boolean) {
        if (isFollow) {
            tv.isSelected = true
            tv.text = "已关注"
            tv.setTextColor(resources.getColor(R.color.color_b3ffffff))
            tv.setBackgroundResource(R.drawable.bg_follow_pressed)
        } else {
            tv.isSelected = false
            tv.text = "+关注"
            tv.setTextColor(resources.getColor(R.color.white))
            tv.setBackgroundResource(R.drawable.bg_follow_default)
        }
    }


    override fun getLayout(): Int {
        return R.layout.frag_movie_descinfo
    }


    /**
     * A null or empty list hides the banner container. With one item, setIntercept(false) turns
     * off swiping, and a click opens the link of the banner at that position.
     */
    private fun initBannerView(banners: List<AdBean>?) {
        if (!banners.isNullOrEmpty()) {
            banner_parent.visibility = View.VISIBLE
            val banner = requireView().findViewById<Banner<String, BannerAdapterImp>>(R.id.banner)
            // 只有一张时不允许滑动
            banner.setIntercept(banners.size != 1)
            // The banner is tied to the fragment's lifecycle, and only each ad's content field
            // goes into the adapter.
            banner.addBannerLifecycleObserver(this)
                .setAdapter(
                    BannerAdapterImp(
                        requireContext(),
                        banners.map { it.content }.toMutableList(), cornerRadius = 8.0
                    )
                )
                .setOnBannerListener { data, position ->
                    DeepLinkRouter.openUrl(requireContext(), banners[position].link)
                }
                .setIndicator(RectangleIndicator(requireContext()))

            // The page listener has empty callbacks, so it has no effect.
            banner.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            banner.start()
        } else {
            banner_parent.visibility = View.GONE
        }
    }

    /**
     * A null or empty list does nothing, not even change visibility. Otherwise the ads go into a
     * five-column grid with nested scrolling off, so the parent scroll view handles scrolling.
     */
    private fun initIcoView(ads: List<AdBean>?) {

        val isEmptyList = ads == null || ads.size == 0
        if (!isEmptyList) {
            val view = requireView().findViewById<RecyclerView>(R.id.rv_list_ads)
            view.adapter = adsAdapter
            adsAdapter.setNewData(ads?.toMutableList())
            view.isNestedScrollingEnabled = false
            view.layoutManager = GridLayoutManager(
              requireContext(), 5
            )

            //设置间距
            if (view.itemDecorationCount == 0) view.addItemDecoration(
                GridItemDecoration.Builder(view.context)
                    .setColorResource(R.color.transparent)
                    .setHorizontalSpan(DimenUtils.dp2px(8.0))
                    .setVerticalSpan(DimenUtils.dp2px(2.0))
                    .setShowLastLine(false)
                    .setShowLastRow(false)
                    .setShowTopLine(false)
                    .build()
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    private fun initSpinner(links: List<VideoDetailBean.PlayLinksBean>, linkName: String?) {
        val inflater = LayoutInflater.from(requireContext())
        val view: View = inflater.inflate(R.layout.item_pop, null, false)
        val rvSpinner = view.findViewById<RecyclerView>(R.id.rv_spinner)
        // Every link is checked and the last one whose name equals linkName sets selectedLinePosition. If
        // none match, selectedLinePosition keeps its previous value.
        val lastIndex = links.size - 1

        var index = 0
        // The loop runs from 0 to links.size - 1, so an empty list skips it.
        while (index < lastIndex + 1) {
            if (linkName == links[index].name) {
                selectedLinePosition = index
            }
            index += 1
        }

        spinnerAdapter.setNewData(links.toMutableList())
        rvSpinner.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        rvSpinner.adapter = spinnerAdapter
        popWindow = PopupWindow(view, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true)
        popWindow?.animationStyle = R.style.BottomShowAnimation
        popWindow?.isTouchable = true
        popWindow?.setTouchInterceptor { view, motionEvent ->
            false
        }
        popWindow?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.bg_spinn_movie_detail))
        popWindow?.showAsDropDown(tv_spinner, 0, 10)

        // 1.5秒后自动关闭
        Handler().postDelayed({
            // popWindow is read when the delay ends, so a later initSpinner call means the newest
            // popup is the one checked.
            if (popWindow!!.isShowing)
                popWindow!!.dismiss()
        }, 1500)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun showChooseMultiDialog(links: List<VideoDetailBean.MultiLinks>? = null, viewModel: MovieDetailsViewModel) {
        mChooseMultiLinksDialog = activity?.let {
            ChooseMultiLinksDialog.chooseMultilinks(
                it,
                viewModel
            )
        }
        links?.let {
            mChooseMultiLinksDialog?.setLinksData(it.toMutableList())
        }
        mChooseMultiLinksDialog?.show()
    }

    /**
     * Starts only when no job is held, so a new time is ignored while one runs. A time of 0 or
     * less ends at once, and 3 gives three one-second delays. GlobalScope is not tied to the
     * fragment, which is why onPause cancels the job.
     */
    private fun countDown(time: Int) {
        if (jobCountDown == null) {
            jobCountDown = GlobalScope.launch(Dispatchers.Default) {
                // 每秒递减剩余时间
                var remaining = time
                while (remaining > 0) {
                    delay(1000)
                    remaining--
                }
            }
        }
    }


    /**
     * The dialog is created once and reused, and data is set after show only when it is not
     * already showing.
     */
    fun showShareDialog(video: VideoDetailBean?) {
        if (mShareDialog == null) {
            mShareDialog = ShareBottomSheetDialog.getShareBottomSheetDialog(requireActivity())
        }
        if (mShareDialog?.isShowing == false) {
            mShareDialog?.show()
            mShareDialog?.setShowData(data = video)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling and clearing the job lets the next initView start a fresh countdown.
        jobCountDown?.cancel()
        jobCountDown = null
    }

}
