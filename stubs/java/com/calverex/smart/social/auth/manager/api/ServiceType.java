// Stand-in for the vendor auth-manager's voice services.
package com.calverex.smart.social.auth.manager.api;

public enum ServiceType {
    GOOGLE_HOME, AMAZON_ALEXA
}
