package com.solrifen.media.fiveonehl;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Helpers of the short-video tests: waiting while the main looper's clock moves on, one video's detail. */
final class ShortVideoTestSupport {

    private ShortVideoTestSupport() {
    }

    /** Like ApiTestSupport.await, but delayed main-thread work (snaps, player ticks) runs too: the clock moves 50 ms a round. */
    static void awaitRunning(BooleanSupplier condition) {
        ApiTestSupport.await(condition, 50, 15_000);
    }

    /** Starts the server stand-in with a guest logged in, the app's user a guest's again (the app keeps its user across tests). */
    static ApiServer startAsGuest() {
        ApiServer server = ApiTestSupport.startServerAndLogIn();
        MyApp.userInfo(new UserInfoBean());
        return server;
    }

    /** The url the player was set up with ("" before). */
    static String url(View player) {
        try {
            Field f = GSYVideoView.class.getDeclaredField("mUrl");
            f.setAccessible(true);
            Object url = f.get(player);
            return url == null ? "" : (String) url;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list that path answers for params. */
    static List<JSONObject> list(String path, java.util.Map<String, Object> params) {
        Object[] out = {null};
        ApiClient.INSTANCE.requestList(path, JSONObject.class, params, l -> {
            out[0] = l;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> out[0] != null);
        @SuppressWarnings("unchecked") List<JSONObject> l = (List<JSONObject>) out[0];
        return l;
    }

    /** The answer of movie/detail for id. */
    static JSONObject detail(String id) {
        JSONObject[] out = {null};
        ApiClient.INSTANCE.request("movie/detail", JSONObject.class, java.util.Collections.singletonMap("id", id), d -> {
            out[0] = d;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> out[0] != null);
        return out[0];
    }
}
