package com.solrifen.media.fiveonehl.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel;
import com.solrifen.media.fiveonehl.service.AudioPlayerService;

/**
 * A MyThemeActivity with a view model, and the holder of the novel audio service that the screen
 * binds. Java, so that getAudioService() is also read as the audioService property.
 */
public abstract class MyThemeViewModelActivity<VM extends BaseViewModel> extends MyThemeActivity<VM> {
    private final AudioServiceHolder audioService = new AudioServiceHolder();

    public abstract VM viewModelInstance();

    public AudioServiceHolder getAudioService() {
        return audioService;
    }

    /** The bound audio service; until it connects, getService() is an idle one that plays nothing. */
    public static class AudioServiceHolder {
        private AudioPlayerService service = new AudioPlayerService();
        private boolean bound;
        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((AudioPlayerService.LocalBinder) binder).getService();
                bound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
            }
        };

        public ServiceConnection getConnection() {
            return connection;
        }

        public AudioPlayerService getService() {
            return service;
        }

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }
    }
}
