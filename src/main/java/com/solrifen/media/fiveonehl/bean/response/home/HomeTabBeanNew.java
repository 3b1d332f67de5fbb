package com.solrifen.media.fiveonehl.bean.response.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrifen.media.fiveonehl.bean.response.HomeBlockBean;

import java.util.ArrayList;

public class HomeTabBeanNew implements MultiItemEntity {
    /**
     * 轮播广告
     */
    public ArrayList<AdBean> banner;
    /**
     * 区块数据
     */
    public ArrayList<HomeBlockBean> block;


    @Override
    public int getItemType() {
        // A missing or empty banner gives type 0, any banner gives type 1.
        if (banner == null || banner.isEmpty()) {
            return 0;
        }
        return 1;
    }
}
