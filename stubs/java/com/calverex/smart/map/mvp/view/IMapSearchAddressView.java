// Stand-in for the SDK map kit's place search screen: the found places and the picked place's details.
package com.calverex.smart.map.mvp.view;

import com.calverex.smart.map.bean.ThingSearchAddressResult;

import java.util.List;

public interface IMapSearchAddressView {
    void onSelectAddress(ThingSearchAddressResult result);

    void showSelectAddressFailure();

    void updateHistoryRecordsData(List<ThingSearchAddressResult> list, boolean isHistory);

    void updateSearchResultsData(List<ThingSearchAddressResult> list, boolean isHistory);
}
