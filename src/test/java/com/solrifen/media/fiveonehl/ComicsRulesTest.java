/*
 * Checks two rules below the comics screens. ComicsViewModel buys chapter "202" only when the
 * server balance covers it. ComicsChapterRobotDialog works when given a plain BaseViewModel and a
 * key of another kind. Each test runs against a logged-in local ApiServer with an empty
 * UserInfoBean in MyApp, so the first purchase has no balance behind it.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.haiwang.app1.R;
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.dialog.ComicsChapterRobotDialog;
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/** The purchase rules of a comic chapter and the picture check on a screen without a comics view model. */
@RunWith(RobolectricTestRunner.class)
public class ComicsRulesTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        MyApp.setUserInfo(new UserInfoBean());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChapterIsBoughtOnlyWithEnoughBalanceThenReloadsAndTheBalanceRefreshes() {
        ComicsViewModel model = new ComicsViewModel();
        model.comicsChapterDetail("202", true);
        ApiTestSupport.await(() -> model.getComicsChapterInfoBean().getValue() != null);
        assertEquals("n", model.getComicsChapterInfoBean().getValue().can_view);

        // With no balance the buy request still ends and loading drops, but the chapter stays
        // locked.
        model.comicsDoBuy("202", true);
        ApiTestSupport.await(() -> !model.getLoading().getValue().isLoading());
        assertEquals("n", model.getComicsChapterInfoBean().getValue().can_view);

        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        model.comicsDoBuy("202", true);
        // Once the balance is 10 the purchase goes through, and the chapter reloads with can_view
        // "y" and one content entry.
        ApiTestSupport.await(() -> "y".equals(model.getComicsChapterInfoBean().getValue().can_view));
        assertEquals(1, model.getComicsChapterInfoBean().getValue().chapter.content.size());
        // The user's balance is refreshed after buying: 10 less the chapter's price leaves 4.
        ApiTestSupport.await(() -> "4".equals(MyApp.getUserInfo().getBalance()));
    }

    @Test
    public void pictureCheckOnAnotherScreenCallsBackOnlyForTheRightCode() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] unlocked = {false};
        // An empty anonymous BaseViewModel shows the dialog needs no comics view model; the
        // callback records the unlock.
        ComicsChapterRobotDialog dialog = new ComicsChapterRobotDialog(host, new BaseViewModel() {
        }, "movie-1", () -> {
            unlocked[0] = true;
            return Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "ComicsChapterRobotDialog");
        // Showing the dialog asks for a picture, so the test waits until the server holds a code
        // for "movie-1".
        ApiTestSupport.await(() -> server.testCaptcha("movie-1") != null);
        EditText code = dialog.requireView().findViewById(R.id.edit_robot_code);

        code.setText("1");
        dialog.requireView().findViewById(R.id.tv_robotcode_sure).performClick();
        // A wrong code empties the field and asks for a new picture.
        ApiTestSupport.await(() -> code.getText().length() == 0 && server.testCaptcha("movie-1") != null);
        assertFalse(unlocked[0]);

        // The confirm button was just tapped, so the click throttle must pass before the second
        // tap.
        ApiTestSupport.waitOutClickThrottle();
        code.setText(server.testCaptcha("movie-1"));
        dialog.requireView().findViewById(R.id.tv_robotcode_sure).performClick();
        // The right code runs the callback, and the dialog is dismissed after it.
        ApiTestSupport.await(() -> unlocked[0]);
        assertTrue(!dialog.isAdded());
    }
}
