// Stand-in for the vendor SDK's network request: API name, version, post data, session flag, home id.
package com.calverex.smart.android.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiParams {
    /** Most APIs act for the logged-in user; a request that needs no session says so. */
    public boolean sessionRequire = true;
    private final String apiName;
    private final String apiVersion;
    private final Map<String, Object> postData = new LinkedHashMap<>();
    private Long gid;

    public ApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public void putPostData(String key, Object value) { postData.put(key, value); }

    public void setGid(long gid) { this.gid = gid; }

    public boolean isSessionRequire() { return sessionRequire; }

    public void setSessionRequire(boolean sessionRequire) { this.sessionRequire = sessionRequire; }

    public String getApiName() { return apiName; }

    public String getApiVersion() { return apiVersion; }

    public Map<String, Object> getPostData() { return postData; }

    public Long getGid() { return gid; }
}
