/*
 * Pairs the points a user can spend with the points required.
 */
package com.solrifen.media.fiveonehl.bean.response

data class TradeDepositBean(
    val point: Int, //用户可以使用的数量
    val original_point: Int,//需要打赏的数量
)
