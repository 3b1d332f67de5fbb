package com.solrifen.media.fiveonehl.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haiwang.app1.R;
import com.qunidayede.supportlibrary.core.view.BaseFragment;

import java.util.List;

import kotlinx.coroutines.Job;

/**
 * A paged list. The layout holds rv_content, in the swipeLayout refresh layout, in
 * video_list_container. Pages count from firstPage (1); request() asks for currentPage and hands
 * the rows to didRequestComplete, or calls didRequestError. The first page replaces the rows (an
 * empty one shows getEmptyTips()), later pages are appended, and an empty page ends load-more.
 * Java, so that adapter/getAdapter() and currentPage/getCurrentPage() both compile.
 */
public abstract class BaseListFragment<T> extends BaseFragment<Object> {
    public RecyclerView rv_content;
    public View video_list_container;
    private SwipeRefreshLayout swipeLayout;
    private BaseQuickAdapter<T, BaseViewHolder> adapter;
    private int firstPage = 1;
    private int currentPage = 1;
    /** What the last request() returned; a new first page cancels it, so only the latest answer fills the list. */
    private Job lastRequest;

    public abstract Job request();

    public abstract int getItemLayoutId();

    public abstract void bindItem(BaseViewHolder helper, T item);

    @Override
    public int getLayout() {
        return R.layout.frag_follow_tab;
    }

    public String getEmptyTips() {
        return "暂无数据";
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public int getLeftPadding() {
        return 0;
    }

    public int getTopPadding() {
        return 0;
    }

    public int getRightPadding() {
        return 0;
    }

    /** Whether the first page loads as soon as the view is made. */
    public boolean autoRefresh() {
        return true;
    }

    /** Where the subclass registers its rows' clickable children with registerItemChildClick. */
    public void registerItemChildEvent() {
    }

    public void registerItemChildClick(int... viewIds) {
        getAdapter().addChildClickViewIds(viewIds);
    }

    public void onItemClick(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position) {
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        if (adapter == null) adapter = createAdapter();
        return adapter;
    }

    protected BaseQuickAdapter<T, BaseViewHolder> createAdapter() {
        return new ListAdapter();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public int getFirstPage() {
        return firstPage;
    }

    @Override
    public void initViews() {
        View view = requireView();
        rv_content = view.findViewById(R.id.rv_content);
        video_list_container = view.findViewById(R.id.video_list_container);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        rv_content.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), 0);
        rv_content.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) rv_content.addItemDecoration(decoration);
        BaseQuickAdapter<T, BaseViewHolder> adapter = getAdapter();
        rv_content.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> onItemClick(adapter, v, position));
        adapter.setOnItemChildClickListener((a, v, position) -> onItemChildClick(adapter, v, position));
        registerItemChildEvent();
        // A first page that does not fill the list is not followed by page 2 at once: load-more asks
        // for the next page only once the user reaches the end of a full list.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            currentPage++;
            lastRequest = request();
        });
        swipeLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (autoRefresh()) initRequestFrom(firstPage);
    }

    /** Loads again from the first page, whose rows replace the list. */
    public void refresh() {
        if (lastRequest != null) lastRequest.cancel(null);
        currentPage = firstPage;
        lastRequest = request();
    }

    /** Back to the top, with the refresh spinner, and loads the first page again. */
    public void reset() {
        if (rv_content != null) rv_content.scrollToPosition(0);
        if (swipeLayout != null) swipeLayout.setRefreshing(true);
        refresh();
    }

    /** Makes page the list's first page and loads it. */
    public void initRequestFrom(int page) {
        firstPage = page;
        reset();
    }

    public void didRequestComplete(List<T> list) {
        if (swipeLayout != null) swipeLayout.setRefreshing(false);
        BaseQuickAdapter<T, BaseViewHolder> adapter = getAdapter();
        boolean empty = list == null || list.isEmpty();
        if (currentPage == firstPage) {
            adapter.setList(list);
            if (empty) showEmptyDataView();
        } else if (!empty) {
            adapter.addData(list);
        }
        if (empty) adapter.getLoadMoreModule().loadMoreEnd();
        else adapter.getLoadMoreModule().loadMoreComplete();
    }

    /** Stops the spinners; a failed later page can be retried from the list's end. */
    public void didRequestError() {
        if (swipeLayout != null) swipeLayout.setRefreshing(false);
        if (currentPage > firstPage) {
            currentPage--;
            getAdapter().getLoadMoreModule().loadMoreFail();
        } else if (getAdapter().getData().isEmpty()) {
            showTips("加载失败，下拉刷新重试");
        }
    }

    public void showEmptyDataView() {
        showTips(getEmptyTips());
    }

    private void showTips(String tips) {
        Context context = getContext();
        if (context == null) return;
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setText(tips);
        getAdapter().setEmptyView(view);
    }

    private class ListAdapter extends BaseQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {
        ListAdapter() {
            super(getItemLayoutId());
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            bindItem(helper, item);
        }
    }
}
