package com.calverex.smart.map.mvp.view;

import com.calverex.smart.map.bean.ThingSearchAddressResult;

import java.util.List;

/**
 * What a place search shows: the found places and the picked place's details.
 */
public interface IMapSearchAddressView {
    void onSelectAddress(ThingSearchAddressResult result);

    void showSelectAddressFailure();

    void updateHistoryRecordsData(List<ThingSearchAddressResult> list, boolean isHistory);

    void updateSearchResultsData(List<ThingSearchAddressResult> list, boolean isHistory);
}
