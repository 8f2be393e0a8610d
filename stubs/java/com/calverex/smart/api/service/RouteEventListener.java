// Stand-in for the vendor SDK's listener told when a route target has no page or module.
package com.calverex.smart.api.service;

import com.calverex.smart.api.router.UrlBuilder;

public interface RouteEventListener {
    void onRouteMissing(String scheme, UrlBuilder request);
}
