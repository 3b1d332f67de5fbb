/*
 * Hosts the audio chapter player. bindEvent starts the audio service so that it outlives this
 * screen, binds it through the shared connection and adds PlayModeFragment with the chapter id and
 * novel bean from the intent. The fragment is added only while the container is empty, so after
 * recreation the restored fragment is kept rather than duplicated. onDestroy unbinds, while the
 * started service keeps running.
 */
package com.solrifen.media.fiveonehl.ui.novel

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.fiveonehl.core.MyThemeViewModelActivity
import com.solrifen.media.fiveonehl.service.AudioPlayerService

/**
 * 有声小说播放：hosts PlayModeFragment for one chapter. Starts the audio service, so that playing
 * goes on behind the other screens (IndexActivity's audio bar), and binds it.
 */
class AudioPlayerActivity : MyThemeViewModelActivity<AudioPlayerViewModel>() {

    val viewModel: AudioPlayerViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.act_audio_player

    override fun viewModelInstance(): AudioPlayerViewModel = viewModel

    override fun bindEvent() {
        val service = Intent(this, AudioPlayerService::class.java)
        startService(service)
        // Because the service was also started, unbinding in onDestroy does not stop it.
        bindService(service, audioService.connection, Context.BIND_AUTO_CREATE)
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // The cast throws if the activity was not launched through start, because the bean
            // extra is then missing.
            val bean = intent.getSerializableExtra(KEY_BEAN) as NovelDetailInfoBean
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PlayModeFragment.newInstance(intent.getStringExtra(KEY_CHAPTER).orEmpty(), bean))
                .commit()
        }
    }

    override fun onDestroy() {
        unbindService(audioService.connection)
        super.onDestroy()
    }

    companion object {
        private const val KEY_BEAN = "novelDetailInfoBean"
        private const val KEY_CHAPTER = "chapterId"

        @JvmStatic
        fun start(context: Context, chapterId: String, bean: NovelDetailInfoBean) {
            context.startActivity(
                Intent(context, AudioPlayerActivity::class.java)
                    .putExtra(KEY_CHAPTER, chapterId)
                    .putExtra(KEY_BEAN, bean)
            )
        }
    }
}
