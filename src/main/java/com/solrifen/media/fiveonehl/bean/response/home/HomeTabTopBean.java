/*
 * Holds a top tab's banner ads, content blocks and category menus. Menus nests, since each Menus
 * carries its own menus list, forming a tree; toString prints every field plus that child list,
 * which in turn prints each child's fields.
 */
package com.solrifen.media.fiveonehl.bean.response.home;

import com.solrifen.media.fiveonehl.bean.response.HomeBlockBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTabTopBean implements Serializable {

    /**
     * banner
     */
    public ArrayList<AdBean> banner;

    /**
     * block
     */
    public ArrayList<HomeBlockBean> block;
    /**
     * 分类菜单
     */
    public ArrayList<Menus> menus;


    /**
     * The child list starts as an empty ArrayList, so a walk down the tree meets no null child
     * list unless one is assigned later.
     */
    public static class Menus implements Serializable {
        @Override
        public String toString() {
            // Concatenating menus calls ArrayList.toString, which calls this method on each child,
            // so the output grows with the whole subtree below this menu.
            return "Menus{" +
                    "filter='" + filter + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", code='" + code + '\'' +
                    ", style='" + style + '\'' +
                    ", position='" + position + '\'' +
                    ", value='" + value + '\'' +
                    ", menus=" + menus +
                    '}';
        }

        /**
         * 字段标识
         */
        public String filter;

        /**
         * 名称
         */
        public String name;

        /**
         * 类型
         */
        public String type;

        /**
         * code
         */
        public String code;

        /**
         * 展示样式
         */
        public String style;

        /**
         * 展示位置
         */
        public String position;

        /**
         * 值
         */
        public String value;

        /**
         * menus
         */
        public ArrayList<Menus> menus = new ArrayList<>();

    }


}
