/*
 * A class with no fields or methods, so its instances carry no data.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class FilterData {
}
