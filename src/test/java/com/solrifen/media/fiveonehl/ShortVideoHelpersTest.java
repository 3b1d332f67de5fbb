/*
 * Runs two Robolectric checks against a local ApiServer, which setUp starts with a logged-in user
 * and tearDown stops. The first fires DownloadClickListener for two videos and expects only the
 * unlocked one in the shared DownloadManager queue. The second expects TagDetailActivityNew,
 * opened for tag 1, to show that tag's name. Both wait through awaitRunning, which also moves the
 * main looper's clock so that server answers and posted UI work can land.
 */
package com.solrifen.media.fiveonehl;

import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.awaitRunning;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.index.selected.child.DownloadClickListener;
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew;
import com.solrifen.media.fiveonehl.utils.DownloadManager;
import com.solrifen.media.fiveonehl.view.text.ImageTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short-video helpers against the server stand-in: download of unlocked videos only, the tag page. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoHelpersTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlyAnUnlockedVideoIsDownloaded() {
        ImageTextView button = new ImageTextView(RuntimeEnvironment.getApplication());
        VideoDetailBean locked = new VideoDetailBean(), free = new VideoDetailBean();
        // Afterwards only id "1" is expected in the queue, so the click for id "3" must add no
        // task.
        locked.id = "3";
        free.id = "1"; // not a short video, which the play list's test downloads (a video is queued once)
        DownloadManager downloads = DownloadManager.Companion.getInstance();
        int before = downloads.getTasks().size(); // the queue is the app's one, kept across tests
        new DownloadClickListener(locked).invoke(button);
        new DownloadClickListener(free).invoke(button);
        // Waits for a new task whose file already holds bytes, so the download has really run
        // before the count is read. The count check then expects exactly one added task, at index
        // before.
        awaitRunning(() -> downloads.getTasks().size() > before && downloads.file(downloads.getTasks().get(before)).length() > 0);
        assertEquals(before + 1, downloads.getTasks().size());
        assertEquals("1", downloads.getTasks().get(before).id);
    }

    @Test
    public void theTagPageShowsTheTag() {
        // The tag id and the position go in as extras. setup() takes the screen through create,
        // start and resume, so its first request goes out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailActivityNew.class)
                .putExtra(TagDetailActivityNew.KEY_TAG_ID, "1").putExtra(TagDetailActivityNew.KEY_POSITION, "douyin");
        TagDetailActivityNew activity = Robolectric.buildActivity(TagDetailActivityNew.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name_tag);
        // The tag's name shows with a leading #, so tag 1 reads "#Tag 1".
        awaitRunning(() -> "#Tag 1".equals(name.getText().toString()));
    }
}
