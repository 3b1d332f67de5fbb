package com.solrifen.media.fiveonehl.bean.response.home;

/** Answer of movie/homeUp; nothing reads its members. */
public class HomeTabMovieHomeUpBean {
}
