/*
 * Replaces the base list's single-layout adapter with a multi-type one. getAdapter() builds it
 * lazily through createAdapter(), and the layouts come from getAllItemType(). Binding, clicks and
 * paging still run through the base class's bindItem and LoadMoreModule.
 */
package com.solrifen.media.fiveonehl.core;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/** BaseListFragment for rows of several types: getAllItemType() maps each item type to its layout. */
public abstract class BaseMutiListFragment<T extends MultiItemEntity> extends BaseListFragment<T> {

    public abstract HashMap<Integer, Integer> getAllItemType();

    /** Unused: each row's layout comes from getAllItemType(). */
    @Override
    public int getItemLayoutId() {
        return 0;
    }

    @Override
    protected BaseQuickAdapter<T, BaseViewHolder> createAdapter() {
        return new MultiAdapter();
    }

    private class MultiAdapter extends BaseMultiItemQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {
        MultiAdapter() {
            // Runs in the constructor, so getAllItemType() is read once, when getAdapter() first
            // builds the adapter. Every row's getItemType() must be a key here, for example 0 and
            // 1 for PostListBean.
            for (Map.Entry<Integer, Integer> type : getAllItemType().entrySet()) addItemType(type.getKey(), type.getValue());
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            bindItem(helper, item);
        }
    }
}
