package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying a locked video through MovieDetailsViewModel and the server stand-in: balance checks, then the full stream. */
@RunWith(RobolectricTestRunner.class)
public class MoviePurchaseTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MovieDetailsViewModel load(String id) {
        MovieDetailsViewModel model = new MovieDetailsViewModel();
        model.loadMovie(id, "", "app_start_ad");
        ApiTestSupport.await(() -> model.getDetailInfo().getValue() != null && model.getLinkCur().getValue() != null);
        return model;
    }

    private static void buy(MovieDetailsViewModel model, String id) {
        model.doBuyMovie(id, "1", true);
        ApiTestSupport.await(() -> !model.getLoading().getValue().isLoading());
    }

    @Test
    public void balanceBelowThePriceIsRefusedAndOnlyThePreviewPlays() {
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 9);
        MovieDetailsViewModel model = load("3");
        assertEquals("need_buy", model.getDetailInfo().getValue().play_error_type);
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video3p.m3u8"));
        assertEquals("10", model.getLinkCurMaxPre().getValue());

        buy(model, "3");
        MovieDetailsViewModel again = load("3");
        assertEquals("need_buy", again.getDetailInfo().getValue().play_error_type);
        assertTrue(again.getLinkCur().getValue().endsWith("/media/video3p.m3u8"));
    }

    @Test
    public void exactlyEnoughBuysAndThenTheFullStreamPlays() {
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        MovieDetailsViewModel model = load("3");
        buy(model, "3");
        ApiTestSupport.await(() -> "none".equals(model.getDetailInfo().getValue().play_error_type));
        assertEquals("0", MyApp.getUserInfo().getBalance());
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video3.m3u8"));
    }

    @Test
    public void aVipVideoIsNotForSaleAndANonMemberGetsItsPreview() {
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 100);
        MovieDetailsViewModel model = load("2");
        VideoDetailBean detail = model.getDetailInfo().getValue();
        assertEquals("need_vip", detail.play_error_type);
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video2p.m3u8"));
        buy(model, "2");
        assertEquals("need_vip", load("2").getDetailInfo().getValue().play_error_type);
    }
}
