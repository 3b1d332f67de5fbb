package com.solrifen.media.fiveonehl.ui.search.child;

import android.widget.TextView;

import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.core.BaseListFragment;
import com.solrifen.media.fiveonehl.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.Job;

/**
 * A paged grid of videos from movie/search. Each page asks with getRequestBody() (the subclass's
 * fixed filter), then requestRoomParameter (keywords, order, type and tags chosen on the screen,
 * which win over the body), then the page. Java, so that requestRoomParameter and
 * getRequestRoomParameter() both compile.
 */
public abstract class BaseCommonVideoListFragment extends BaseListFragment<VideoItemBean> {
    private final HashMap<String, String> requestRoomParameter = new HashMap<>();

    public HashMap<String, String> getRequestRoomParameter() {
        return requestRoomParameter;
    }

    public HashMap<String, String> getRequestBody() {
        return createEmptyRequestBody();
    }

    public HashMap<String, String> createEmptyRequestBody() {
        return new HashMap<>();
    }

    @Override
    public Job request() {
        HashMap<String, String> params = new HashMap<>(getRequestBody());
        params.putAll(requestRoomParameter);
        params.put("page", String.valueOf(getCurrentPage()));
        return ApiClient.INSTANCE.requestList("movie/search", VideoItemBean.class, params, list -> {
            didRequestComplete((List<VideoItemBean>) list);
            return Unit.INSTANCE;
        }, e -> {
            didRequestError();
            return Unit.INSTANCE;
        });
    }

    /** A new sort order: the list loads again from its first page. */
    public void updateOrderBy(String orderBy) {
        requestRoomParameter.put("order_by", orderBy == null ? "" : orderBy);
        reset();
    }

    /** A new video type (long, short, cartoon): the list loads again from its first page. */
    public void updateVideoType(String videoType) {
        requestRoomParameter.put("position", videoType == null ? "" : videoType);
        reset();
    }

    /** New tag ids, comma separated: the list loads again from its first page. */
    public void updateTags(String tags) {
        requestRoomParameter.put("tag_id", tags == null ? "" : tags);
        reset();
    }

    /** The follow button of an uploader's row: its word and its selected look. */
    public void setFollow(TextView view, boolean isFollow) {
        view.setText(isFollow ? "已关注" : "+ 关注");
        view.setSelected(isFollow);
    }
}
