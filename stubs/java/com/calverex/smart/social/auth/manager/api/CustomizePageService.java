// Stand-in for the vendor auth-manager's page customisation service: null and 0 keep a page's own texts and images.
package com.calverex.smart.social.auth.manager.api;

import com.calverex.smart.api.service.MicroService;

public abstract class CustomizePageService extends MicroService {
    public String preAuthorizationDetail(ServiceType type) { return null; }

    public int preAuthorizationIcon(ServiceType type) { return 0; }

    public int preAuthorizationImage(ServiceType type) { return 0; }

    public int didAuthorizationIcon(ServiceType type) { return 0; }

    public String didAuthorizationTitle(ServiceType type) { return null; }

    public String didAuthorizationTipsTitle(ServiceType type) { return null; }

    public String didAuthorizationTipsDetail(ServiceType type) { return null; }
}
