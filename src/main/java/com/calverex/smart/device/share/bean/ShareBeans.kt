/*
 * Plain holders for sharing: scanned codes, share links, accepting a share, and paged lists of
 * shared users and contacts.
 */
package com.calverex.smart.device.share.bean

/** What a scanned code stands for, e.g. type "share" with the share link's code. */
class ShortLinkScanBean {
    var type: String? = null
    var code: String? = null
}

/** A share link: the shared device (resType 1) or group (2), its owner and the shares left. */
class ShareShortLinkResult {
    var code: String? = null
    var resId: String? = null
    /**
     * 0 until set, which is neither the device nor the group value.
     */
    var resType = 0
    var resName: String? = null
    var ownerName: String? = null
    var remainingCount = 0
}

/** Accepting the share behind a link code. */
class AcceptShareRequestBean {
    var code: String? = null
}

/** A new share link. */
class ShareDeviceLinkResultBean {
    var code: String? = null
    var shareUrl: String? = null
}

/** One page of the users a device or group is shared with. */
class SharedUserInfoListBean {
    /**
     * Counts across all pages, while list holds only this page, so list.size can be smaller.
     */
    var totalCount = 0
    var list: List<SharedUser> = ArrayList()

    class SharedUser {
        // relationId and endTime are Longs defaulting to 0.
        var relationId = 0L
        var uid: String? = null
        var nickName: String? = null
        var shareMode = 0
        var endTime = 0L
    }
}

/** One page of the people I share with. */
class ShareDevicesContactListResultBean {
    /**
     * Counts across all pages; list holds only this page and defaults to empty.
     */
    var totalCount = 0
    var list: List<Contact> = ArrayList()

    class Contact {
        var uid: String? = null
        var nickName: String? = null
    }
}
