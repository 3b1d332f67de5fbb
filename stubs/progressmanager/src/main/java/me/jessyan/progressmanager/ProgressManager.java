// Stand-in for ProgressManager (me.jessyan.progressmanager, which no registry serves): an OkHttp
// interceptor that wraps each response whose url has listeners, and tells them on the main thread how
// much of the body has been read, and when reading fails.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Adds a network interceptor that wraps the body of each response whose url string matches a
 * registered url exactly, and posts the reading progress to the main thread. This stub has
 * response listeners only; ProgressManager itself also has request listeners for uploads.
 */
public final class ProgressManager {
    private static volatile ProgressManager sInstance;

    private final Map<String, List<ProgressListener>> mResponseListeners = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Interceptor mInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return wrapResponseBody(chain.proceed(chain.request()));
        }
    };

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (sInstance == null) {
            synchronized (ProgressManager.class) {
                if (sInstance == null) {
                    sInstance = new ProgressManager();
                }
            }
        }
        return sInstance;
    }

    /** Adds the progress interceptor to builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(mInterceptor);
    }

    /** listener hears how the responses from url are read; a null url has no responses. */
    public void addResponseListener(String url, ProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        synchronized (mResponseListeners) {
            List<ProgressListener> listeners = mResponseListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mResponseListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    private Response wrapResponseBody(Response response) {
        final ResponseBody body = response.body();
        final List<ProgressListener> listeners;
        synchronized (mResponseListeners) {
            List<ProgressListener> found = mResponseListeners.get(response.request().url().toString());
            listeners = found == null ? null : new ArrayList<>(found);
        }
        if (body == null || listeners == null || listeners.isEmpty()) {
            return response;
        }
        final long id = System.currentTimeMillis();
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            private long mRead;
            private int mReported = -1;
            private boolean mFinished;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read;
                try {
                    read = super.read(sink, byteCount);
                } catch (IOException e) {
                    error(listeners, id, e);
                    throw e;
                }
                boolean finish = read == -1;
                if (mFinished) {
                    return read;
                }
                mFinished = finish;
                mRead += finish ? 0 : read;
                ProgressInfo info = new ProgressInfo(mRead, body.contentLength(), finish);
                // This stub reports on each change of whole percent and once at the end.
                // ProgressManager itself reports on a refresh interval and fills extra speed
                // fields in ProgressInfo.
                if (finish || info.getPercent() != mReported) {
                    mReported = info.getPercent();
                    progress(listeners, info);
                }
                return read;
            }
        });
        return response.newBuilder().body(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }).build();
    }

    private void progress(final List<ProgressListener> listeners, final ProgressInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : listeners) {
                    listener.onProgress(info);
                }
            }
        });
    }

    private void error(final List<ProgressListener> listeners, final long id, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : listeners) {
                    listener.onError(id, e);
                }
            }
        });
    }
}
