package com.vk.sdk;

/**
 * Constants that contain SDK version
 */
public class VKSdkVersion {
    /**
     * Reported to callers as the SDK version; changing it does not change the API version sent
     * with requests.
     */
    public static final String SDK_VERSION = "1.6.1";
    static final String DEFAULT_API_VERSION = "5.21";
}
