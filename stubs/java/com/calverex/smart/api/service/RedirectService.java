// Stand-in for the vendor router's redirect service: interceptors see each route request first.
package com.calverex.smart.api.service;

import com.calverex.smart.api.router.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class RedirectService extends MicroService {
    public interface InterceptorCallback {
        void onContinue(UrlBuilder builder);
    }

    public interface UrlInterceptor {
        void forUrlBuilder(UrlBuilder builder, InterceptorCallback callback);
    }

    private final List<UrlInterceptor> interceptors = new ArrayList<>();

    public void registerUrlInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** Runs the interceptors in order; each must continue for the next one, and the last hands on to done. */
    public void redirect(UrlBuilder builder, InterceptorCallback done) {
        next(0, builder, done);
    }

    private void next(int index, UrlBuilder builder, InterceptorCallback done) {
        if (index == interceptors.size()) {
            done.onContinue(builder);
        } else {
            interceptors.get(index).forUrlBuilder(builder, b -> next(index + 1, b, done));
        }
    }
}
