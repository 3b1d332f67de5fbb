/*
 * Drives the audio chapter screen. initViews gives the view model the activity's service holder
 * and the novel bean, then fills the counts and the speed row; initEvents wires the controls and
 * observers and only then requests mChapterId. Each chapter reply goes through showChapter, which
 * either starts playback through ChapterPlaybackAction or shows the VIP, captcha or purchase wall.
 * Playback state comes back from the service's LiveData via observeService, which subscribes once
 * per service instance, so the real service replaces the idle one once bound. The cover's rotation
 * animator is made lazily, paused in onPause and cancelled with the view.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.MyApp
import com.solrifen.media.fiveonehl.bean.OrderItem
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapterInfoBean
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.core.MyThemeViewModelFragment
import com.solrifen.media.fiveonehl.service.AudioPlayerService
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterRobotDialog
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity
import com.solrifen.media.fiveonehl.utils.clickWithTrigger
import kotlinx.android.synthetic.main.frag_play_mode.*

/**
 * 有声小说播放页：播放/暂停、进度、快进快退、倍速、上一章/下一章、目录、喜欢/收藏/分享；
 * a locked chapter shows the paywall instead of playing.
 */
class PlayModeFragment : MyThemeViewModelFragment<AudioPlayerViewModel>() {

    val viewModel: AudioPlayerViewModel by viewModels()
    val mNovelDetailInfoBean by lazy { requireArguments().getSerializable(KEY_BEAN) as NovelDetailInfoBean }
    private val mChapterId by lazy { requireArguments().getString(KEY_CHAPTER).orEmpty() }
    // The service whose LiveData is already observed, compared by identity so no second set of
    // observers is added.
    private var observedService: AudioPlayerService? = null
    private var animator: ObjectAnimator? = null
    private val speedAdapter by lazy { SpeedSpinnerAdapter() }

    override fun getLayout(): Int = R.layout.frag_play_mode

    override fun viewModelInstance(): AudioPlayerViewModel = viewModel

    override fun initViews() {
        // Must run before anything reads viewModel.service, because audioService is lateinit in
        // the view model.
        viewModel.audioService = (requireActivity() as MyThemeViewModelActivity<*>).audioService
        viewModel.novelDetailInfo.value = mNovelDetailInfoBean
        tv_love.text = mNovelDetailInfoBean.love
        tv_love.isSelected = mNovelDetailInfoBean.has_love == "y"
        tv_nolove.text = mNovelDetailInfoBean.nolove
        tv_nolove.isSelected = mNovelDetailInfoBean.has_nolove == "y"
        tv_collect.text = mNovelDetailInfoBean.favorite
        tv_collect.isSelected = mNovelDetailInfoBean.has_favorite == "y"
        // One column per entry of SPEEDS, so all the speeds sit in a single row.
        rv_speed.layoutManager = GridLayoutManager(requireContext(), SPEEDS.size)
        rv_speed.adapter = speedAdapter
        speedAdapter.setNewData(SPEEDS.map { (name, code) -> OrderItem(name, code) }.toMutableList())
    }

    override fun initEvents() {
        btn_play_pause.clickWithTrigger {
            observeService()
            // Order matters: a playing service is paused; else a service already holding this
            // chapter restarts; else playback starts only if the chapter is viewable. A locked
            // chapter that the service doesn't hold does nothing.
            when {
                viewModel.service.player.isPlaying -> viewModel.pausePlaybackVM(requireContext(), PlaybackStopAction(this))
                viewModel.service.playingId == viewModel.novelChapterInfoBean.value?.chapter?.id -> PlaybackRestartAction(viewModel, this).invoke()
                viewModel.novelChapterInfoBean.value?.can_view != "n" -> PlaybackStartAction(this, viewModel).invoke()
            }
        }
        musicSeekBar.setOnSeekBarChangeListener(PlayModeSeekBarListener(viewModel, this))
        itv_voicenovel_back_fifiteen.clickWithTrigger {
            // Back 15 s, clamped at 0: position 9000 seeks to 0, and 40000 seeks to 25000;
            // seekToPositionVM then turns ms into seconds.
            viewModel.seekToPositionVM(requireContext(), maxOf(0, (viewModel.service.playPosition.value ?: 0) - 15000))
        }
        itv_voicenovel_fast_fifiteen.clickWithTrigger {
            // There is no upper clamp here: position 50000 sends 65000 even past the end.
            viewModel.seekToPositionVM(requireContext(), (viewModel.service.playPosition.value ?: 0) + 15000)
        }
        iv_voicenovel_play_last.clickWithTrigger { changeChapter(-1) }
        iv_voicenovel_play_next.clickWithTrigger { changeChapter(1) }
        itv_voicenovel_read_speed.clickWithTrigger {
            rv_speed.visibility = if (rv_speed.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        speedAdapter.setOnItemClickListener { _, _, position ->
            speedAdapter.data.forEachIndexed { i, item -> item.isSelect = i == position }
            speedAdapter.notifyDataSetChanged()
            // Only the tapped speed stays marked; the service gets speedChosen and the code half
            // of the SPEEDS pair, so "x1.5" sends "2".
            viewModel.service.speedChosen = true
            viewModel.service.speed.value = speedAdapter.data[position].order
            itv_voicenovel_read_speed.text = speedAdapter.data[position].name
            rv_speed.visibility = View.GONE
        }
        tv_love.clickWithTrigger {
            viewModel.doZan(mNovelDetailInfoBean.id, "love", "novel", LoveUpdateResultHandler(this), LoveUpdateErrorHandler)
        }
        tv_nolove.clickWithTrigger {
            viewModel.doZan(mNovelDetailInfoBean.id, "nolove", "novel", NoLoveUpdateResultHandler(this), NoLoveUpdateErrorHandler)
        }
        tv_collect.clickWithTrigger {
            viewModel.novelDoFavorite(mNovelDetailInfoBean.id, false, CollectUpdateResultHandler(this), CollectUpdateErrorHandler)
        }
        tv_share.clickWithTrigger(block = ShareClickListener(viewModel, this))
        itv_voicenovel_chapter_list.clickWithTrigger(block = ChapterChooseClickListener(viewModel, this))
        btn_open_vip.clickWithTrigger { BuyActivity.start(requireContext()) }
        viewModel.loadingProgressBar.observe(viewLifecycleOwner) {
            loading_progress_bar.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.playbackTime.observe(viewLifecycleOwner) {
            // The maximum is read again from the player on every update, so it follows a newly
            // loaded chapter.
            musicSeekBar.max = viewModel.service.player.duration
            musicSeekBar.progress = it
            // mm:ss from ms: 125000 shows 02:05; past an hour the minutes pass 59, so 3725000
            // shows 62:05.
            tv_voicenovel_time_cur.text = "%02d:%02d".format(it / 1000 / 60, it / 1000 % 60)
            tv_voicenovel_time_end.text = viewModel.service.totalTime.value
        }
        viewModel.novelChapterInfoBean.observe(viewLifecycleOwner) { showChapter(it) }
        // Requested last, so that the chapter observer above is already in place.
        viewModel.novelChapterDetail(mChapterId)
    }

    private fun showChapter(bean: NovelChapterInfoBean) {
        tv_voicenovel_name.text = bean.chapter.name
        Glide.with(this).load(bean.chapter.img).placeholder(R.drawable.ic_place_holder).into(music_cover)
        observeService()
        // Any can_view but "n", null included, counts as viewable.
        if (bean.can_view != "n") {
            tv_can_not_view.visibility = View.GONE
            ChapterPlaybackAction(this, viewModel, bean).invoke()
            return
        }
        // 当前章节不可收听
        tv_can_not_view.visibility = View.VISIBLE
        // All the buying controls are hidden first, so a previous chapter's wall does not linger.
        tv_price.visibility = View.GONE
        tv_vip_price.visibility = View.GONE
        btn_open_vip.visibility = View.GONE
        if (bean.type == "vip") {
            tv_title.text = "收听完整内容请开通会员"
            btn_open_vip.visibility = View.VISIBLE
        } else if (bean.type == "captcha") {
            // 人机验证：通过后重新加载本章
            ComicsChapterRobotDialog(requireActivity(), viewModel, bean.chapter.id) { viewModel.novelChapterDetail(bean.chapter.id) }
                .show(childFragmentManager, "ComicsChapterRobotDialog")
        } else if (bean.type == "money") {
            tv_title.text = "收听完整内容请先购买"
            tv_vip_price.clickWithTrigger(block = CanNotViewMoneyAction(bean, this))
            tv_price.clickWithTrigger(block = CanNotViewOriginMoneyAction(bean, this))
            // VIP users see the member price (money) and others the origin_money price; only one
            // of the two buttons shows.
            if (MyApp.getUserInfo().isVipUser()) {
                tv_vip_price.text = "会员${bean.money}钻石购买"
                tv_vip_price.visibility = View.VISIBLE
            } else {
                tv_price.text = "${bean.origin_money} 购买"
                tv_price.visibility = View.VISIBLE
            }
        }
    }

    /** Goes to the audio chapter before (-1) or after (1) the one loaded; text chapters are skipped. */
    private fun changeChapter(step: Int) {
        val chapters = mNovelDetailInfoBean.chapter
        // When the current chapter is not found, indexOfFirst gives -1, so step 1 lands on index 0
        // and step -1 on -2, which ends the search.
        var i = chapters.indexOfFirst { it.id == viewModel.novelChapterInfoBean.value?.chapter?.id } + step
        // Walks past non-audio chapters in the step direction: from index 2 with chapters 3 and 4
        // text and 5 audio, step 1 lands on 5.
        while (i in chapters.indices && chapters[i].is_audio != "y") i += step
        // With no audio chapter that way, nothing happens and playback goes on.
        val target = chapters.getOrNull(i) ?: return
        // The current chapter is paused before the next one is requested.
        viewModel.pausePlaybackVM(requireContext(), ChapterStopAction(this))
        viewModel.novelChapterDetail(target.id)
    }

    /** Follows the state of the service that is bound now (the idle one is replaced once it connects). */
    private fun observeService() {
        val service = viewModel.service
        if (service === observedService) return
        observedService = service
        service.isPlaying.observe(viewLifecycleOwner, PlaybackStateObserver(viewModel, this))
        service.playPosition.observe(viewLifecycleOwner, PlaybackTimeObserver(viewModel))
    }

    fun startAnimator() {
        // Reuses the existing animator so the rotation resumes from its angle; a new one turns
        // 360° every 20 s without end.
        val a = animator ?: ObjectAnimator.ofFloat(music_cover, View.ROTATION, 0f, 360f).apply {
            duration = 20000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            animator = this
        }
        // start for a fresh animator, resume for one paused by stopAnimator.
        if (!a.isStarted) a.start() else a.resume()
    }

    fun stopAnimator() {
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The rotation restarts on return only when the service is actually playing.
        if (viewModel.service.player.isPlaying) StartAnimatorCallback(this).invoke()
    }

    override fun onPause() {
        StopAnimatorCallback(this).invoke()
        super.onPause()
    }

    override fun onDestroyView() {
        // The animator targets music_cover, so it is cancelled together with the view.
        animator?.cancel()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_BEAN = "novelDetailInfoBean"
        private const val KEY_CHAPTER = "chapterId"
        /**
         * Pairs of a label and the speed code sent to the service.
         */
        private val SPEEDS = listOf("x0.75" to "0", "正常" to "1", "x1.5" to "2", "x2.0" to "3")

        fun newInstance(chapterId: String, bean: NovelDetailInfoBean) = PlayModeFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_CHAPTER, chapterId)
                putSerializable(KEY_BEAN, bean)
            }
        }
    }
}
