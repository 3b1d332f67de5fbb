/*
 * Calls MovieDetailsViewModel methods directly and checks its LiveData against the in-process
 * ApiServer, without any activity. load builds a fresh model and waits until both the detail and
 * the current link are set. buy waits for the loading state to clear, because the purchase result
 * is reported only through that state and a reload. Balances and VIP status are set on the server
 * before loading, since they decide which play_error_type and which stream come back.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/**
 * The movie details jobs through MovieDetailsViewModel and the server stand-in: the detail and its stream, episodes,
 * likes, follow, retry after an error, and buying a locked video (balance checks, then the full stream).
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {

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
        // The empty string and app_start_ad are passed the same way by every load in these tests.
        model.loadMovie(id, "", "app_start_ad");
        // Both values are awaited because the link is set after the detail, and an early read of
        // the link would be null.
        ApiTestSupport.await(() -> model.getDetailInfo().getValue() != null && model.getLinkCur().getValue() != null);
        return model;
    }

    private static void buy(MovieDetailsViewModel model, String id) {
        model.doBuyMovie(id, "1", true);
        // getLoading is read without a null check, so doBuyMovie must have set it before this wait
        // runs.
        ApiTestSupport.await(() -> !model.getLoading().getValue().isLoading());
    }

    @Test
    public void balanceBelowThePriceIsRefusedAndOnlyThePreviewPlays() {
        // 9 is one below the price of 10, so the purchase must be refused.
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 9);
        MovieDetailsViewModel model = load("3");
        assertEquals("need_buy", model.getDetailInfo().getValue().play_error_type);
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video3p.m3u8"));
        // The preview limit for video 3 is 10.
        assertEquals("10", model.getLinkCurMaxPre().getValue());

        buy(model, "3");
        // A fresh load shows that the refused purchase changed nothing on the server.
        MovieDetailsViewModel again = load("3");
        assertEquals("need_buy", again.getDetailInfo().getValue().play_error_type);
        assertTrue(again.getLinkCur().getValue().endsWith("/media/video3p.m3u8"));
    }

    @Test
    public void exactlyEnoughBuysAndThenTheFullStreamPlays() {
        // With exactly 10, the purchase takes the balance to 0 and the reloaded detail reports
        // none.
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        MovieDetailsViewModel model = load("3");
        buy(model, "3");
        ApiTestSupport.await(() -> "none".equals(model.getDetailInfo().getValue().play_error_type));
        assertEquals("0", MyApp.getUserInfo().getBalance());
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video3.m3u8"));
    }

    @Test
    public void aVipVideoIsNotForSaleAndANonMemberGetsItsPreview() {
        // A large balance is set to show that diamonds cannot buy a VIP-only video.
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 100);
        MovieDetailsViewModel model = load("2");
        VideoDetailBean detail = model.getDetailInfo().getValue();
        assertEquals("need_vip", detail.play_error_type);
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video2p.m3u8"));
        buy(model, "2");
        // Even after a purchase attempt, the reloaded detail still requires VIP.
        assertEquals("need_vip", load("2").getDetailInfo().getValue().play_error_type);
    }

    @Test
    public void anEpisodeTapReloadsWithItsLinkMarked() {
        MovieDetailsViewModel model = load("7");
        // is_more_link is y and there are three links, marking video 7 as multi-link; the first
        // load plays the first link's stream.
        assertEquals("y", model.getDetailInfo().getValue().is_more_link);
        assertEquals(3, model.getDetailInfo().getValue().links.size());
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video7.m3u8"));

        // The chosen link id is set before reloading, so loadMovie requests that link instead of
        // the default.
        model.getLinkIdMulti().setValue("2");
        model.loadMovie("7", "", "app_start_ad");
        ApiTestSupport.await(() -> "2".equals(model.getLinkId().getValue()));
        // Link id 2 is the second entry, index 1, which becomes the only one marked y.
        ApiTestSupport.await(() -> "y".equals(model.getDetailInfo().getValue().links.get(1).is_selected));
        assertEquals("n", model.getDetailInfo().getValue().links.get(0).is_selected);
    }

    @Test
    public void likeDislikeAndFavouriteShowTheServersCounts() {
        MovieDetailsViewModel model = load("1");
        // Plain TextViews serve as targets for updateZanNum and updateFavoriteNum, so their
        // selection and text can be checked without a layout.
        TextView love = new TextView(RuntimeEnvironment.getApplication());
        TextView nolove = new TextView(RuntimeEnvironment.getApplication());
        TextView favorite = new TextView(RuntimeEnvironment.getApplication());
        model.doZan("1", "love", r -> {
            model.updateZanNum(r, love, nolove);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(love::isSelected);
        // A like takes the count from 5 to 6 and selects the like view.
        assertEquals("6", love.getText().toString());

        model.doZan("1", "nolove", r -> {
            model.updateZanNum(r, love, nolove);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(nolove::isSelected);
        // Disliking after liking removes the like, so the like count drops back to 5 and the
        // dislike count becomes 1.
        assertFalse(love.isSelected());
        assertEquals("5", love.getText().toString());
        assertEquals("1", nolove.getText().toString());

        model.doFavorite("1", r -> {
            model.updateFavoriteNum(r, favorite);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(favorite::isSelected);
        assertEquals("4", favorite.getText().toString());
        // Favouriting raises the count to 4 and sets the mHasFavorite flag.
        assertTrue(model.getMHasFavorite().getValue());
    }

    @Test
    public void followingTheUploaderTogglesOnTheServer() {
        MovieDetailsViewModel model = load("1");
        String uploader = model.getDetailInfo().getValue().video_user.id;
        // A one-element array lets the lambda store a result, and null means the callback has not
        // run yet.
        Boolean[] followed = {null};
        model.doFollow(uploader, (status, on) -> {
            followed[0] = on;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> followed[0] != null);
        // The first call follows the uploader.
        assertTrue(followed[0]);
        // Cleared so the next wait only ends when the second callback has run.
        followed[0] = null;
        model.doFollow(uploader, (status, on) -> {
            followed[0] = on;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> followed[0] != null);
        // A second call on the same uploader unfollows.
        assertFalse(followed[0]);
    }

    @Test
    public void aFailedLoadShowsTheErrorAndARetryClearsIt() {
        MovieDetailsViewModel model = new MovieDetailsViewModel();
        // Loading an id of 999 makes the load fail and sets showError to true.
        model.loadMovie("999", "", "app_start_ad");
        ApiTestSupport.await(() -> Boolean.TRUE.equals(model.getShowError().getValue()));
        // Reloading a valid id on the same model must reset showError to false and fill the
        // detail.
        model.loadMovie("1", "", "app_start_ad");
        ApiTestSupport.await(() -> Boolean.FALSE.equals(model.getShowError().getValue()));
        ApiTestSupport.await(() -> model.getDetailInfo().getValue() != null);
    }

    @Test
    public void aMemberWatchesAVipVideoInFull() {
        // 30 days of VIP on the server lift the VIP block, so the full stream plays instead of the
        // preview.
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        MovieDetailsViewModel model = load("2");
        assertEquals("none", model.getDetailInfo().getValue().play_error_type);
        assertTrue(model.getLinkCur().getValue().endsWith("/media/video2.m3u8"));
    }
}
