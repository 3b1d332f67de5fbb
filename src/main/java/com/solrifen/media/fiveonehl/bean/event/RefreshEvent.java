package com.solrifen.media.fiveonehl.bean.event;

/**
 * Event with an integer code and an optional payload; receivers tell events apart only by the
 * code.
 */
public class RefreshEvent {

    public final static int UPDATE_VIEWPAGER = 1; // 更新父页面ViewPager
    public final static int UPDATE_SUB_VIEWPAGER = 2;// 更新子页面ViewPagerFragment
    public final static int CHANGE_PLAY_VIDEO = 3; // 切换播放视频
    public final static int OPEN_GESTURE_PASSWORD = 4; // 打开手势密码
    public final static int LOGIN_EXPIRED = 5; // 登录过期事件
    public final static int UN_LIKE_VIDEO = 6; // 取消点赞视频事件;
    public final static int LIKE_VIDEO = 7; // 点赞视频事件;
    public final static int BIND_PHONE_SUCCESS = 8; // 绑定手机号成功
    public final static int EXCHANGE_WELFARE_SUCCESS = 9; // 兑换福利成功
    public final static int BIND_INVITE_CODE_SUCCESS = 10; // 绑定邀请码成功
    public final static int FIND_ACCOUNT_SUCCESS = 11; // 找回账号成功
    public final static int MEET_VIDEO_AD = 12; // 遇到视频广告
    public final static int WITHDRAW_CASH_SUCCESS = 13; // 提现成功
    public final static int UPDATE_AVATAR = 14; // 头像刷新
    public final static int UPDATE_WORKS = 15; // 作品列表刷新
    public final static int UPDATE_LIKES = 16; // 喜欢列表刷新
    public final static int UPDATE_PERSON_PAGE_INFO = 17; // 更新个人页面信息
    public final static int UPDATE_NICKNAME = 18; // 昵称刷新
    public final static int UPDATE_PROFILE_INTRO = 19; // 简介刷新
    public final static int UPDATE_MY_WORK_NUM = 20; // 我的作品数量刷新
    public final static int UPDATE_MY_LIKE_NUM = 21; // 我的喜欢数量刷新
    public final static int UPDATE_MY_DYNAMIC_NUM = 22; // 我的动态数量刷新
    public final static int UPDATE_MY_BUY_VIDEO_NUM = 23; //  我的购买数量刷新
    public final static int VERSION_UPDATE = 24; // APP版本更新
    public final static int CHANGE_VIDEO_EVENT = 25; // 更新影片
    public final static int BUY_COINS_VIDEO_EVENT = 26; // 购买金币视频
    public final static int UPDATE_USER_INFO_EVENT = 27; // 更新用户信息
    public final static int UNBIND_PHONE_SUCCESS = 28; // 解绑定手机号成功
    public final static int UPDATE_LOUFENG_DETAIL_VIEWPAGER_POSITION = 29; // 更新楼凤详情ViewPager位置
    /**
     * Code 30 is unused; every code must stay distinct, or two events would be indistinguishable.
     */
    public final static int GAME_BALANCE_NOTICE = 31; // 游戏余额通知
    public final static int BIND_GAME_PHONE_SUCCESS = 32; // 绑定游戏手机号成功

    public final static int PAGE_FOLLOW_FRG = 33; // 关注视图刷新
    public final static int PAGE_COLLECT_FRG = 34; // 收藏视图刷新
    public final static int REFRESH_LINE_NAME = 35; // 通知刷新线路
    public final static int REFRESH_INDEX = 36; // 通知全局刷新
    /**
     * Out of sequence at 233, so new codes must avoid it as well as the 1 to 45 range.
     */
    public final static int GET_USER_INFO_EVENT = 233; // 通知用户数据刷新

    public final static int PAGE_COLLECT_POST = 38; // 收藏的帖子刷新

    public final static int CHOOSE_TOPIC = 39; // 选择的话题
    public final static int CHOOSE_CLASSIFY = 40; // 选择的分区
    public final static int CHOOSE_ATTR = 41; // 选择的属性
    public final static int MY_CHANNEL = 42; // 我的频道
    public final static int PAGE_SCROLL = 43; // 页面滚动
    public final static int PAGE_REFRESH_VIDEO_INFO = 44; // 刷新视频详情

    public final static int PAGE_BUY_SUCCESS = 45;// 购买成功

    private int code; // 事件码

    /**
     * Payload type depends on the code, so receivers must cast it themselves.
     */
    private Object data; // 事件数据对象

    /**
     * 构造方法-需事件码
     *
     * @param code 事件码
     */
    public RefreshEvent(int code) {
        // Payload stays null with this constructor, so receivers of code-only events must not rely
        // on data.
        this.code = code;
    }

    /**
     * 构造方法
     *
     * @param code 事件码
     * @param data 事件数据对象
     */
    public RefreshEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    /**
     * 获取事件码
     *
     * @return 事件码
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置事件码
     *
     * @param code 事件码
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取对象
     *
     * @return 事件数据对象
     */
    public Object getData() {
        return data;
    }

    /**
     * 设置事件数据对象
     *
     * @param data 数据对象
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 判断事件码是否符合
     *
     * @param code 事件码
     * @return 判断结果
     */
    public boolean isCode(int code) {
        // Compares only the number; the payload plays no part in the match.
        return this.code == code;
    }
}
