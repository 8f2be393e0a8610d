/*
 * Kinds of auto-scan list blocks, as returned by AbsAutoScanItemView.getType.
 */
package com.calverex.smart.activator.home.entrance.autoscan.itemview

enum class AutoScanScanItemType {
    SEARCH_TITLE_TYPE,
    BLUE_MULT_SEARCH_DEVICE_SUCCESS_ITEM,
    BLUE_MULT_SEARCH_DEVICE_FAILURE_ITEM
}
