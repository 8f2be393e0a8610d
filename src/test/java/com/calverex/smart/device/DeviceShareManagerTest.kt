/*
 * Exercises device sharing end to end against the sample cloud. Each call goes through the manager
 * with a fresh Got listener, and the main looper is drained before checking. The test then checks
 * what the listener received and the request the manager sent, read back with sent() as
 * api@version, session flag, gid and post data. Each test reloads the cloud and logs in through
 * startSdk(), so links, shares and contacts made in one test never reach another. Steps within a
 * test run in order because later ones read state that earlier ones changed, such as a link's
 * remaining uses.
 */
package com.calverex.smart.device

import com.calverex.smart.device.share.DeviceShareManager
import com.calverex.smart.device.share.IDeviceShareManager.Companion.SHARED_BY_DEVICE
import com.calverex.smart.device.share.IDeviceShareManager.Companion.SHARE_MODE_LIMIT
import com.calverex.smart.device.share.IDeviceShareManager.Companion.SHARE_SOURCE_COPY
import com.calverex.smart.device.share.bean.AcceptShareRequestBean
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class DeviceShareManagerTest {
    private val m = DeviceShareManager()

    /**
     * Creates a share link for lamp1 in group 1001 from the copy source, allowing count uses; the
     * sent request below shows these constants going out as resType 1 and shareSource 5.
     */
    private fun link(count: Int) = got<ShareDeviceLinkResultBean> { m.createShareLink("lamp1", SHARED_BY_DEVICE, 1001, SHARE_SOURCE_COPY, count, it) }

    @Test
    fun sendShareChecksQuotaAndCreatesLink() {
        startSdk()
        // The permit check answers true for lamp1 and false for fan1, the device that later fails
        // with NO_PERMISSION.
        assertEquals(true, got { m.checkDeviceIsSupportShare("lamp1", SHARED_BY_DEVICE, it) }.result)
        assertEquals("""thing.m.share.resources.permit@3.0 S - {"resId":"lamp1","resType":1}""", sent())
        assertEquals(false, got { m.checkDeviceIsSupportShare("fan1", SHARED_BY_DEVICE, it) }.result)
        // Four shares remain for lamp1, so asking for five uses below fails with
        // SHARE_COUNT_EXCEEDED while asking for two succeeds.
        assertEquals(4L, got { m.querySharedCount("lamp1", SHARED_BY_DEVICE, it) }.result)
        assertEquals("""thing.m.sharing.resource.surplus.count@1.0 S - {"resId":"lamp1","resType":1}""", sent())
        assertEquals("SHARE_COUNT_EXCEEDED", link(5).error)
        val link = link(2).result as ShareDeviceLinkResultBean
        // The share URL ends with the link's code, which later steps parse back out of it.
        assertEquals("https://share.example.invalid/" + link.code, link.shareUrl)
        assertEquals("""thing.m.sharing.resource.member.link.create@1.0 S - {"param":"{\"shareCount\":2,\"resType\":1,\"groupId\":1001,\"shareSource\":5,\"resId\":\"lamp1\"}"}""", sent())
        // fan1 fails on permission rather than on count, even with a single use.
        assertEquals("NO_PERMISSION", got<ShareDeviceLinkResultBean> { m.createShareLink("fan1", SHARED_BY_DEVICE, 1003, SHARE_SOURCE_COPY, 1, it) }.error)
    }

    @Test
    fun receiveShareByScanningTheLink() {
        startSdk()
        val link = link(1).result as ShareDeviceLinkResultBean
        // startSdk logged in as the link's owner, so accepting the link now fails as SHARE_SELF;
        // the next line switches to the second sample user.
        assertEquals("SHARE_SELF", got { m.acceptSharedDevice(AcceptShareRequestBean().apply { code = link.code }, it) }.error)
        login("2015550123", "1", "review1")
        // Scanning the share URL yields the link code and the type share; the request sends the
        // whole URL, not just the code.
        assertEquals("""{"code":"${link.code}","type":"share"}""", got { m.parseShortLinkScanResult(link.shareUrl!!, it) }.json())
        assertEquals("""thing.m.qrcode.parse@5.0 S - {"code":"${link.shareUrl}"}""", sent())
        // The link's attributes show its owner, the device and one remaining use, the count given
        // when the link was made.
        assertEquals("""{"code":"${link.code}","ownerName":"Ann","remainingCount":1,"resId":"lamp1","resName":"Ceiling lamp","resType":1}""",
            got { m.parseSharedDeviceLinkResult(link.code!!, it) }.json())
        assertEquals("""thing.m.sharing.link.attribute.get@1.0 S - {"code":"${link.code}"}""", sent())
        assertEquals(true, got { m.acceptSharedDevice(AcceptShareRequestBean().apply { code = link.code }, it) }.result)
        assertEquals("""thing.m.sharing.member.accept@2.0 S - {"param":"{\"code\":\"${link.code}\"}"}""", sent())
        // The accepted share is appended as the fourth entry, with u1 as owner and u2 as member.
        assertEquals("u1 u2 lamp1", Cloud.state.getJSONArray("shares").getJSONObject(3).let { "${it["ownerUid"]} ${it["memberUid"]} ${it["resId"]}" })
        // the link allowed one share
        assertEquals("LINK_INVALID", got { m.parseSharedDeviceLinkResult(link.code!!, it) }.error)
        // A URL that is not a share link fails as QRCODE_INVALID.
        assertEquals("QRCODE_INVALID", got { m.parseShortLinkScanResult("https://example.invalid/other", it) }.error)
    }

    @Test
    fun manageSharedUsersAndContacts() {
        startSdk()
        // Page 1 of size 10 holds the only shared member, whose relation id 7001 is used below.
        assertEquals("""{"list":[{"endTime":0,"nickName":"Bob","relationId":7001,"shareMode":0,"uid":"u3"}],"totalCount":1}""",
            got { m.queryDeviceSharedUserList("lamp1", SHARED_BY_DEVICE, 1, 10, it) }.json())
        assertEquals("""thing.m.sharing.resource.member.page@1.0 S - {"param":"{\"resType\":1,\"pageSize\":10,\"page\":1,\"resId\":\"lamp1\"}"}""", sent())
        // Page 2 is empty while totalCount still reports the one member.
        assertEquals("""{"list":[],"totalCount":1}""", got { m.queryDeviceSharedUserList("lamp1", SHARED_BY_DEVICE, 2, 10, it) }.json())
        // Moving relation 7001 to SHARE_MODE_LIMIT sends shareMode 1 with the end time, and the
        // cloud's first share entry takes both values.
        assertEquals(true, got { m.updateSharedDeadline(7001, "lamp1", SHARED_BY_DEVICE, SHARE_MODE_LIMIT, 1900000000000, it) }.result)
        assertEquals("""thing.m.sharing.resource.member.update@1.0 S - {"param":"{\"shareMode\":1,\"resType\":1,\"relationId\":7001,\"endTime\":1900000000000,\"resId\":\"lamp1\"}"}""", sent())
        assertEquals("1 1900000000000", Cloud.state.getJSONArray("shares").getJSONObject(0).let { "${it["shareMode"]} ${it["endTime"]}" })
        // Relation 7002 has no share, so the update fails as SHARE_NOT_EXISTS.
        assertEquals("SHARE_NOT_EXISTS", got { m.updateSharedDeadline(7002, "lamp1", SHARED_BY_DEVICE, SHARE_MODE_LIMIT, 1, it) }.error)
        assertEquals("""{"list":[{"nickName":"Bob","uid":"u3"}],"totalCount":1}""", got { m.queryShareDeviceContactListByPage(1, 10, it) }.json())
        assertEquals("""thing.m.sharing.resource.member.relation.page@1.0 S - {"param":"{\"pageSize\":10,\"page\":1}"}""", sent())
        // Hiding a contact sends its uid as hideUserId, and the contact page read afterwards is
        // empty with totalCount 0.
        assertEquals(true, got { m.deleteSharedContact("u3", it) }.result)
        assertEquals("""m.life.group.sharing.member.hide@1.0 S - {"hideUserId":"u3"}""", sent())
        assertEquals("""{"list":[],"totalCount":0}""", got { m.queryShareDeviceContactListByPage(1, 10, it) }.json())
    }
}
