/*
 * Drives ComicsViewModel against a local ApiServer that is started and logged into before each
 * test and stopped after it, then checks the LiveData the model publishes. The detail test reads
 * the expected comic straight from the server's /data.json resource, so its assertions follow that
 * data rather than fixed strings. Each test starts a request and checks that the loading state is
 * raised at once. It then polls with ApiTestSupport.await until the asynchronous reply lands, and
 * checks that loading is lowered again.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsDetailInfoBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import kotlin.Unit;

/** A comic's detail through ComicsViewModel, the real ApiClient and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComicsDetailTest {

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
    public void detailCarriesTheComicFromTheData() throws Exception {
        JSONObject comic;
        try (InputStream in = ApiServer.class.getResourceAsStream("/data.json")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; the first entry of its "comics" array becomes the expected
            // comic.
            comic = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("comics").getJSONObject(0);
        }
        ComicsViewModel model = new ComicsViewModel();
        model.comicsDetail(comic.getString("id"), true);
        // Loading must already be true when the call returns, before any reply arrives.
        assertTrue(model.getLoading().getValue().isLoading());

        ApiTestSupport.await(() -> model.getComicsDetailInfo().getValue() != null);
        ComicsDetailInfoBean detail = model.getComicsDetailInfo().getValue();
        assertEquals(comic.getString("name"), detail.name);
        assertEquals(comic.getString("description"), detail.description);
        assertEquals(comic.getString("category"), detail.category);
        assertFalse(model.getLoading().getValue().isLoading());
    }

    @Test
    public void unknownComicEndsLoadingWithoutDetail() {
        ComicsViewModel model = new ComicsViewModel();
        model.comicsDetail("no-such-comic", true);
        // An unknown id yields no detail, so the test waits for loading to end rather than for a
        // value.
        ApiTestSupport.await(() -> !model.getLoading().getValue().isLoading());
        assertNull(model.getComicsDetailInfo().getValue());
    }

    @Test
    public void favouriteWithLoadingEndsItOnSuccessAndOnError() {
        ComicsViewModel model = new ComicsViewModel();
        // Both calls share one counter. The favourite's success callback takes it to 1, and only
        // the novel's error callback can take it to 2, so each await proves that the expected
        // branch ran.
        int[] answers = {0};
        model.comicsDoFavorite("1", true, r -> { answers[0]++; return Unit.INSTANCE; }, e -> Unit.INSTANCE);
        assertTrue(model.getLoading().getValue().isLoading());
        ApiTestSupport.await(() -> answers[0] == 1);
        assertFalse(model.getLoading().getValue().isLoading());
        model.novelDoFavorite("no-such-novel", true, r -> Unit.INSTANCE, e -> { answers[0]++; return Unit.INSTANCE; });
        assertTrue(model.getLoading().getValue().isLoading());
        ApiTestSupport.await(() -> answers[0] == 2);
        assertFalse(model.getLoading().getValue().isLoading());
    }
}
