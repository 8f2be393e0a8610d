// Part of the stand-in cloud: answers the network API (Business/ApiParams) by API name. Where the
// cloud models the thing (devices, groups, homes, shares, ratings, gateway migrations, device links,
// sync-control groups, policy agreements, voice-assistant linking) a handler ("name@version" before "name")
// works on its state; otherwise the data file's "api" entries are the answer (a device's own "api"
// entries before the global ones, "name@version" before "name"). Every request is recorded.
package standin.cloud

import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.ThingUserManager

object Apis {
    private class Failure(val code: String, message: String) : Exception(message)

    private class Req(val post: JSONObject, val gid: Long?, val version: String) {
        /** The JSON that some APIs post as one string under "param". */
        val param: JSONObject by lazy { JSON.parseObject(post.getString("param")) }

        fun str(key: String): String? = post.getString(key)
    }

    private fun fail(code: String, message: String): Nothing = throw Failure(code, message)

    @JvmStatic
    fun call(params: ApiParams): BusinessResponse {
        val post = JSONObject(true).apply { putAll(params.postData) }
        val record = JSONObject(true).fluentPut("api", params.apiName).fluentPut("version", params.apiVersion)
            .fluentPut("postData", post).fluentPut("session", params.sessionRequire).fluentPut("gid", params.gid)
        Cloud.requests.add(record)
        println("CloudApi: $record")
        return BusinessResponse().apply {
            try {
                if (params.sessionRequire && Cloud.sessionUid == null) fail(ThingUserManager.SESSION_INVALID, "session is invalid, please log in")
                val devId = listOf("devId", "deviceId", "gwId").firstNotNullOfOrNull { post.getString(it) }
                if (devId != null && Cloud.device(devId) == null) fail("DEVICE_NOT_EXISTS", "no such device: $devId")
                val handler = handlers["${params.apiName}@${params.apiVersion}"] ?: handlers[params.apiName]
                result = if (handler != null) handler(Req(post, params.gid, params.apiVersion)) else data(params, Cloud.device(devId))
                success = true
            } catch (e: Failure) {
                errorCode = e.code
                errorMsg = e.message
            }
        }
    }

    private fun data(params: ApiParams, device: JSONObject?): Any? {
        for (entries in listOfNotNull(device?.getJSONObject("api"), Cloud.state.getJSONObject("api"))) {
            for (key in listOf("${params.apiName}@${params.apiVersion}", params.apiName)) if (entries.containsKey(key)) return entries[key]
        }
        fail("API_NOT_EXISTS", "no answer for ${params.apiName}@${params.apiVersion}")
    }

    private fun objects(array: JSONArray) = array.map { it as JSONObject }

    private fun mine(home: JSONObject?) = Cloud.myHomes().any { it === home }

    private fun myHome(gid: Long?) = Cloud.myHomes().firstOrNull { it.getLong("homeId") == gid } ?: fail("HOME_NOT_EXISTS", "no such home: $gid")

    private fun myDevice(devId: String?): JSONObject =
        Cloud.device(devId)?.takeIf { mine(Cloud.homeOfDevice(devId)) } ?: fail("NO_PERMISSION", "not your device: $devId")

    private fun info(device: JSONObject) = JSONObject(true).apply { putAll(device); remove("schema"); remove("api") }

    /** A device or group candidate for a group or remote, checked when it is in already. */
    private fun candidate(device: JSONObject, checked: Boolean) = JSONObject(true).fluentPut("devId", device["devId"])
        .fluentPut("productId", device["productId"]).fluentPut("isChecked", checked).fluentPut("isDevOnline", device.getBoolean("online") != false)

    // Shares: {relationId, resId, resType (1 device, 2 group), ownerUid, memberUid, shareMode, endTime}.
    private fun resType(value: Any?) = when (value?.toString()) {
        "1", "device" -> 1
        "2", "device_group" -> 2
        else -> fail("PARAM_ILLEGAL", "unknown resType $value")
    }

    /** The home and the device or group a share is about. */
    private fun resource(resId: String?, type: Int) =
        (if (type == 1) Cloud.allDevices().filter { it.second.getString("devId") == resId } else Cloud.allGroups().filter { it.second.getString("id") == resId }).firstOrNull()

    private fun owned(resId: String?, type: Int): JSONObject {
        val res = resource(resId, type)
        if (!mine(res?.first)) fail("NO_PERMISSION", "not your device or group: $resId")
        return res!!.second
    }

    private fun shares() = Cloud.list(Cloud.state, "shares")

    private fun sharesOf(resId: String?, type: Int) = objects(shares()).filter { it.getString("resId") == resId && it.getIntValue("resType") == type }

    private fun sharedWithMe(r: Req) = objects(shares()).firstOrNull {
        it.getString("resId") == r.str("resId") && it.getIntValue("resType") == resType(r.post["resType"]) && it.getString("memberUid") == Cloud.sessionUid
    } ?: fail("SHARE_NOT_EXISTS", "nothing shared with you: ${r.str("resId")}")

    private fun remaining(resId: String?, type: Int) = Cloud.state.getIntValue("shareLimit") - sharesOf(resId, type).size

    private fun user(uid: String?) = objects(Cloud.users()).first { it.getString("uid") == uid }

    private fun links() = objects(Cloud.list(Cloud.state, "shareLinks"))

    private fun link(code: String?) =
        links().firstOrNull { it.getString("code") == code && it.getIntValue("shareCount") > 0 } ?: fail("LINK_INVALID", "no valid share link: $code")

    /** One page (from 1) of a list, with the list's size. */
    private fun page(items: List<JSONObject>, p: JSONObject): JSONObject {
        val size = p.getIntValue("pageSize").takeIf { it > 0 } ?: fail("PARAM_ILLEGAL", "pageSize must be positive")
        return JSONObject(true).fluentPut("totalCount", items.size).fluentPut("list", items.chunked(size).getOrElse(p.getIntValue("page") - 1) { emptyList() })
    }

    // Gateway migrations: {sourceGwId, targetGwId, startTime, transferStatus}, one step a second.
    private val steps = listOf("OS_CONFIG_INIT", "DEVICE_CONFIG_INIT", "DEVICE_DATA_INIT", "FINISH")

    private fun migrations() = Cloud.list(Cloud.state, "migrations")

    private fun gateway(home: JSONObject, id: String?) = objects(Cloud.list(home, "devices"))
        .firstOrNull { (it["devId"] == id || it["sn"] == id) && it.getBooleanValue("gateway") } ?: fail("DEVICE_NOT_EXISTS", "no gateway $id in the home")

    /** Brings a migration to its present step; when it finishes the old gateway's sub-devices move to the new one. */
    private fun progress(m: JSONObject): JSONObject {
        val step = steps[((SystemClock.uptimeMillis() - m.getLongValue("startTime")) / 1000).toInt().coerceAtMost(steps.size - 1)]
        if (step == "FINISH" && m["transferStatus"] != step) Cloud.allDevices().map { it.second }.filter { it["meshId"] == m["sourceGwId"] }.forEach { it["meshId"] = m["targetGwId"] }
        m["transferStatus"] = step
        return m
    }

    // Device links: each device's "links" [{devId, dpJSON}], one way from the main device.
    private fun links(devId: String?) = Cloud.list(myDevice(devId), "links")

    private fun linkOf(r: Req) = objects(links(r.str("devId"))).firstOrNull { it["devId"] == r.str("entityId") } ?: fail("LINK_NOT_EXISTS", "no link to ${r.str("entityId")}")

    private fun brief(devId: Any?) = JSONObject(true).fluentPut("devId", devId).fluentPut("name", Cloud.device(devId?.toString())?.get("name"))

    // Sync-control groups: the home's "mcGroups" [{id, groupName, enabled, devIds}].
    private fun mcGroup(home: JSONObject, id: Long) = objects(Cloud.list(home, "mcGroups")).firstOrNull { it.getLongValue("id") == id } ?: fail("GROUP_NOT_EXISTS", "no sync-control group $id")

    private fun mcGroupOf(r: Req) = objects(Cloud.list(myHome(r.gid), "mcGroups")).firstOrNull { r.str("devId") in Cloud.list(it, "devIds") }
        ?: fail("GROUP_NOT_EXISTS", "no sync-control group holds ${r.str("devId")}")

    private fun enable(r: Req, on: Boolean) = mcGroup(myHome(r.gid), r.post.getLongValue("multiControlId")).also { it["enabled"] = on }.getString("id")

    /** A device's dps as {dpId, name}, from its schema. */
    private fun dpNames(devId: String?, keep: (JSONObject) -> Boolean = { true }) = objects(Cloud.list(myDevice(devId), "schema")).filter(keep)
        .map { JSONObject(true).fluentPut("dpId", it.getIntValue("id")).fluentPut("name", it["name"]) }

    // Policies: {type: {link, version}}; a user's answers: user "policySigns" {type: {status, version}}.
    private fun policy(type: String?): JSONObject? = Cloud.state.getJSONObject("policies")?.getJSONObject(type)

    // Voice-assistant linking: "voiceLinks" {googleCodes: [{code, uid}], alexa: {skillName, appAccountLink, moreUrl, alexaAppUrl, lwaFallbackUrl, codes, linked}}.
    // Google's and Amazon's servers are not rebuilt: the codes Amazon's login would issue are listed in the data file.
    private fun voiceLinks() = Cloud.state.getJSONObject("voiceLinks")

    private fun alexa() = voiceLinks().getJSONObject("alexa")

    private val handlers: Map<String, (Req) -> Any?> = mapOf(
        // device links
        "thing.m.linkage.dev.sync.query" to { r -> links(r.str("devId")).map { brief((it as JSONObject)["devId"]) } },
        "thing.m.linkage.dev.sync.list" to { r ->
            val linked = links(r.str("devId")).map { (it as JSONObject)["devId"] }
            Cloud.list(Cloud.homeOfDevice(r.str("devId"))!!, "devices").map { (it as JSONObject)["devId"] }.filter { it != r.str("devId") && it !in linked }.map(::brief)
        },
        "thing.m.linkage.dev.sync.save" to { r ->
            val home = Cloud.homeOfDevice(r.str("devId"))
            val links = links(r.str("devId"))
            for (id in r.str("entityIds").orEmpty().split(",").filter { it.isNotEmpty() }) {
                if (Cloud.homeOfDevice(id) !== home || id == r.str("devId")) fail("PARAM_ILLEGAL", "cannot link $id")
                if (links.none { (it as JSONObject)["devId"] == id }) links.add(JSONObject(true).fluentPut("devId", id).fluentPut("dpJSON", "{}"))
            }
            true
        },
        "thing.m.linkage.dev.sync.del" to { r ->
            // the posted ids name the two ends of the link
            val ids = r.str("devIds").orEmpty().split(",")
            ids.count { id -> Cloud.device(id)?.let { Cloud.list(myDevice(id), "links").removeIf { (it as JSONObject)["devId"] in ids } } == true } > 0
                || fail("LINK_NOT_EXISTS", "no link among ${r.str("devIds")}")
        },
        "thing.m.linkage.dev.sync.dp.query" to { r ->
            JSONObject(true).fluentPut("devId", r.str("devId")).fluentPut("entityId", r.str("entityId")).fluentPut("dpJSON", linkOf(r)["dpJSON"])
        },
        "thing.m.linkage.dev.sync.dp.save" to { r ->
            JSON.parseObject(r.str("dpJSON") ?: fail("PARAM_ILLEGAL", "no dpJSON"))
            linkOf(r)["dpJSON"] = r.str("dpJSON")
            true
        },
        // sync-control groups
        "thing.m.linkage.multi.control.list@2.0" to { r ->
            val groups = objects(Cloud.list(Cloud.homeOfDevice(myDevice(r.str("devId")).getString("devId"))!!, "mcGroups")).filter { r.str("devId") in Cloud.list(it, "devIds") }
            JSONObject(true).fluentPut("mcGroups", groups.map { JSONObject(true).apply { putAll(it); remove("devIds") } })
                .fluentPut("deviceList", groups.flatMap { Cloud.list(it, "devIds") }.distinct().filter { it != r.str("devId") }.map(::brief))
        },
        "thing.m.linkage.mc.group.change" to { r ->
            val home = myHome(r.gid)
            val from = Cloud.list(mcGroup(home, r.post.getLongValue("fromMcId")), "devIds")
            val to = r.post.getLongValue("toMcId").takeIf { it != 0L }?.let { Cloud.list(mcGroup(home, it), "devIds") }
            val ids = r.str("devIds").orEmpty().split(",")
            ids.firstOrNull { it !in from }?.let { fail("PARAM_ILLEGAL", "$it is not in group ${r.post["fromMcId"]}") }
            from.removeAll(ids)
            to?.addAll(ids.filter { it !in to })
            true
        },
        "thing.m.linkage.multi.control.list@3.0" to { r -> JSONObject(true).apply { putAll(mcGroupOf(r)); put("dpId", r.post["dpId"]) } },
        "thing.m.linkage.device.multi.datapoint" to ::mcGroupOf,
        "thing.m.linkage.dev.list" to { r -> objects(Cloud.list(myHome(r.gid), "devices")).filter { it.getBooleanValue("multiControl") }.map { brief(it["devId"]) } },
        "thing.m.linkage.multi.control.disable" to { r -> enable(r, false) },
        "thing.m.linkage.multi.control.enable" to { r -> enable(r, true) },
        // the group expression: {id (none for a new group), groupName, devId, sourceDevId, dpId}
        "thing.m.linkage.multi.control.save" to { r ->
            val home = myHome(r.gid)
            val expr = JSON.parseObject(r.str("groupExpr") ?: fail("PARAM_ILLEGAL", "no groupExpr"))
            val ids = listOfNotNull(expr.getString("sourceDevId"), expr.getString("devId"))
            ids.firstOrNull { Cloud.homeOfDevice(it) !== home }?.let { fail("DEVICE_NOT_EXISTS", "no such device in the home: $it") }
            val group = expr.getLongValue("id").takeIf { it != 0L }?.let { mcGroup(home, it) }
                ?: JSONObject(true).fluentPut("id", Cloud.nextId()).fluentPut("enabled", true).also { Cloud.list(home, "mcGroups").add(it) }
            expr.getString("groupName")?.let { group["groupName"] = it }
            val devIds = Cloud.list(group, "devIds")
            devIds.addAll(ids.filter { it !in devIds })
            group
        },
        "thing.m.linkage.multi.query.i18n" to { r -> dpNames(r.str("devId")) },
        "thing.m.linkage.multi.dp.support" to { r ->
            JSONObject(true).fluentPut("devId", r.str("devId")).fluentPut("dps", dpNames(r.str("devId")) { it.getJSONObject("property")?.getString("type") == "bool" })
        },
        // devices
        "thing.m.device.update" to { r ->
            myDevice(r.str("devId")).apply {
                r.str("name")?.let { put("name", it) }
                r.str("icon")?.let { if (!containsKey("defaultIconUrl")) put("defaultIconUrl", get("iconUrl")); put("iconUrl", it) }
            }
            true
        },
        "thing.m.device.icon.reset" to { r ->
            val device = myDevice(r.str("devId"))
            if (device.containsKey("defaultIconUrl")) device["iconUrl"] = device.remove("defaultIconUrl")
            JSONObject(true).fluentPut("devId", device["devId"]).fluentPut("iconUrl", device["iconUrl"])
        },
        "thing.m.device.info.get" to { r -> info(Cloud.device(r.str("devId"))!!) },
        "thing.m.device.get" to { r -> info(Cloud.device(r.str("devId"))!!) },
        "thing.m.device.sub.get" to { r ->
            Cloud.device(r.str("devId"))!!.takeIf { it.getString("meshId") == r.str("meshId") }?.let(::info) ?: fail("DEVICE_NOT_EXISTS", "no such sub-device in ${r.str("meshId")}")
        },
        "thing.m.device.timezone.update" to { r -> myDevice(r.str("devId"))["timezoneId"] = r.str("timezoneId"); true },
        "thing.m.device.fittings.list" to { r -> Cloud.list(myDevice(r.str("devId")), "fittings") },
        "thing.m.device.fittings.single.delete" to { r ->
            Cloud.list(myDevice(r.str("devId")), "fittings").removeIf { (it as JSONObject)["key"] == r.str("key") && it.getIntValue("bizType") == r.post.getIntValue("bizType") }
                || fail("FITTING_NOT_EXISTS", "no such accessory: ${r.str("key")}")
        },
        // groups
        "thing.m.device.group.icon.update" to { r ->
            val group = Cloud.allGroups().firstOrNull { it.second.getString("id") == r.str("groupId") }?.takeIf { mine(it.first) }
                ?: fail("NO_PERMISSION", "not your group: ${r.str("groupId")}")
            group.second["iconUrl"] = r.str("icon")
            r.str("icon")
        },
        "thing.m.device.ble.mesh.local.id.alloc" to { r ->
            val ids = Cloud.state.getJSONObject("meshLocalIds") ?: JSONObject().also { Cloud.state["meshLocalIds"] = it }
            val key = "${r.str("meshId")}/${r.str("type")}"
            val id = ids.getIntValue(key).takeIf { it > 0 } ?: 0x8001
            ids[key] = id + 1
            "%04x".format(id)
        },
        "thing.m.device.group.standard.dev.list" to { r ->
            val home = myHome(r.gid)
            val members = objects(Cloud.list(home, "groups")).firstOrNull { it.getString("id") == r.str("groupId") }?.let { Cloud.list(it, "devIds") }
            objects(Cloud.list(home, "devices"))
                .filter { it.getString("meshId") == r.str("meshId") && (r.str("productId") ?: it["productId"]) == it["productId"] }
                .map { candidate(it, members?.contains(it["devId"]) == true) }
        },
        "thing.m.device.group.standard.add" to { r ->
            val home = myHome(r.gid)
            val devIds = r.post.getJSONArray("devIds")
            val known = Cloud.list(home, "devices").map { (it as JSONObject)["devId"] }
            devIds.firstOrNull { it !in known }?.let { fail("DEVICE_NOT_EXISTS", "no such device in the home: $it") }
            if (r.str("name").isNullOrEmpty()) fail("PARAM_ILLEGAL", "the group has no name")
            val group = JSONObject(true).fluentPut("id", Cloud.nextId()).fluentPut("name", r.str("name")).fluentPut("productId", r.str("productId"))
                .fluentPut("meshId", r.str("meshId")).fluentPut("devIds", devIds).fluentPut("dps", JSONObject())
            Cloud.list(home, "groups").add(group)
            JSONObject(true).fluentPut("id", group["id"]).fluentPut("name", group["name"])
        },
        "thing.m.remote.control.bind.dev.list" to { r ->
            val home = myHome(r.gid)
            val bound = Cloud.list(myDevice(r.str("devId")), "boundDevIds")
            val condition = JSON.parseObject(r.str("condition"))
            val categories = condition.getJSONArray("categories") + condition.getJSONArray("pcc")
            objects(Cloud.list(home, "devices")).filter {
                it["devId"] != r.str("devId") && it.getString("meshId") == r.str("meshId") && (categories.isEmpty() || it["category"] in categories)
            }.map { candidate(it, it["devId"] in bound) }
        },
        "thing.m.remote.control.bind.save.relation" to { r ->
            myHome(r.gid)
            val bound = Cloud.list(myDevice(r.str("devId")), "boundDevIds")
            val devIds = r.post.getJSONArray("devIds")
            if (r.post.getBooleanValue("allUpdate")) bound.clear()
            if (r.post.getIntValue("action") == 0) bound.addAll(devIds.filter { it !in bound }) else bound.removeAll(devIds)
            true
        },
        // shares
        "thing.m.share.resources.permit" to { r ->
            val permitted = mine(resource(r.str("resId"), resType(r.post["resType"]))?.first)
            if (r.version == "2.0") (if (permitted) 1 else 0) else permitted
        },
        "thing.m.sharing.sharer.resowner.find" to { r ->
            val owner = user(sharedWithMe(r).getString("ownerUid"))
            JSONObject(true).fluentPut("name", owner["nickName"]).fluentPut("account", owner.getString("mobile") ?: owner.getString("email"))
        },
        "thing.m.sharing.sharer.remove.res" to { r -> shares().remove(sharedWithMe(r)) },
        "thing.m.sharing.resource.surplus.count" to { r ->
            val type = resType(r.post["resType"])
            owned(r.str("resId"), type)
            remaining(r.str("resId"), type).toLong()
        },
        "thing.m.sharing.resource.member.link.create" to { r ->
            val p = r.param
            val type = resType(p["resType"])
            owned(p.getString("resId"), type)
            val count = p.getIntValue("shareCount")
            if (count < 1 || count > remaining(p.getString("resId"), type)) fail("SHARE_COUNT_EXCEEDED", "$count shares asked, ${remaining(p.getString("resId"), type)} left")
            val code = "S${Cloud.nextId()}"
            Cloud.list(Cloud.state, "shareLinks").add(JSONObject(true).fluentPut("code", code).fluentPut("resId", p.getString("resId")).fluentPut("resType", type)
                .fluentPut("ownerUid", Cloud.sessionUid).fluentPut("groupId", p["groupId"]).fluentPut("shareSource", p["shareSource"]).fluentPut("shareCount", count))
            JSONObject(true).fluentPut("code", code).fluentPut("shareUrl", SHARE_URL + code)
        },
        "thing.m.qrcode.parse" to { r ->
            val code = r.str("code").orEmpty().removePrefix(SHARE_URL)
            links().firstOrNull { it["code"] == code } ?: fail("QRCODE_INVALID", "unknown code: ${r.str("code")}")
            JSONObject(true).fluentPut("type", "share").fluentPut("code", code)
        },
        "thing.m.sharing.link.attribute.get" to { r ->
            val link = link(r.str("code"))
            val (_, res) = resource(link.getString("resId"), link.getIntValue("resType")) ?: fail("LINK_INVALID", "the shared device is gone")
            JSONObject(true).fluentPut("code", link["code"]).fluentPut("resId", link["resId"]).fluentPut("resType", link["resType"]).fluentPut("resName", res["name"])
                .fluentPut("ownerName", user(link.getString("ownerUid"))["nickName"]).fluentPut("remainingCount", link["shareCount"])
        },
        "thing.m.sharing.member.accept" to { r ->
            val link = link(r.param.getString("code"))
            val (resId, type) = link.getString("resId") to link.getIntValue("resType")
            if (link["ownerUid"] == Cloud.sessionUid) fail("SHARE_SELF", "this is your own share")
            if (sharesOf(resId, type).any { it["memberUid"] == Cloud.sessionUid }) fail("SHARE_EXISTS", "already shared with you")
            shares().add(JSONObject(true).fluentPut("relationId", Cloud.nextId()).fluentPut("resId", resId).fluentPut("resType", type)
                .fluentPut("ownerUid", link["ownerUid"]).fluentPut("memberUid", Cloud.sessionUid).fluentPut("shareMode", 0).fluentPut("endTime", 0))
            link["shareCount"] = link.getIntValue("shareCount") - 1
            true
        },
        "thing.m.sharing.resource.member.page" to { r ->
            val type = resType(r.param["resType"])
            owned(r.param.getString("resId"), type)
            page(sharesOf(r.param.getString("resId"), type).map {
                JSONObject(true).fluentPut("relationId", it["relationId"]).fluentPut("uid", it["memberUid"]).fluentPut("nickName", user(it.getString("memberUid"))["nickName"])
                    .fluentPut("shareMode", it["shareMode"]).fluentPut("endTime", it["endTime"])
            }, r.param)
        },
        "thing.m.sharing.resource.member.update" to { r ->
            val p = r.param
            val type = resType(p["resType"])
            owned(p.getString("resId"), type)
            val share = sharesOf(p.getString("resId"), type).firstOrNull { it.getLongValue("relationId") == p.getLongValue("relationId") }
                ?: fail("SHARE_NOT_EXISTS", "no such share: ${p["relationId"]}")
            share["shareMode"] = p["shareMode"]
            share["endTime"] = p["endTime"]
            true
        },
        "thing.m.sharing.resource.member.relation.page" to { r ->
            val hidden = Cloud.list(Cloud.user()!!, "hiddenContacts")
            page(objects(shares()).filter { it["ownerUid"] == Cloud.sessionUid }.map { it.getString("memberUid") }.distinct().filter { it !in hidden }
                .map { JSONObject(true).fluentPut("uid", it).fluentPut("nickName", user(it)["nickName"]) }, r.param)
        },
        "m.life.group.sharing.member.hide" to { r -> Cloud.list(Cloud.user()!!, "hiddenContacts").add(r.str("hideUserId")) },
        // ratings: {uid, targetId, productId, score, labels, recommend}
        "thing.m.app.dev.evaluate.update" to { r ->
            val ratings = Cloud.list(Cloud.state, "evaluations")
            ratings.removeIf { (it as JSONObject)["uid"] == Cloud.sessionUid && it["targetId"] == r.str("devId") }
            ratings.add(JSONObject(true).fluentPut("uid", Cloud.sessionUid).fluentPut("targetId", r.str("devId")).fluentPut("productId", r.str("productId"))
                .fluentPut("score", r.post["score"]).fluentPut("labels", r.post["labels"]).fluentPut("recommend", r.post["recommend"]))
        },
        "thing.app.bach.evaluation.query" to { r ->
            val input = JSON.parseObject(r.str("inputJson"))
            objects(Cloud.list(Cloud.state, "evaluations")).firstOrNull { it["uid"] == input["uid"] && it["targetId"] == input["targetId"] }
        },
        // gateway migration
        "thing.m.gateway.migration.support" to { r -> myDevice(r.str("gwId")).getBooleanValue("gateway") },
        "thing.m.gateway.migration.list" to { r ->
            objects(Cloud.list(myHome(r.gid), "devices")).filter { it.getBooleanValue("gateway") && it["devId"] != r.str("gwId") }.map { it["devId"] }
        },
        "thing.m.gateway.migration.start" to { r ->
            val home = myHome(r.gid)
            val (source, target) = gateway(home, r.str("sourceGwId")) to gateway(home, r.str("snOrGwId"))
            if (source === target) fail("PARAM_ILLEGAL", "a gateway cannot migrate to itself")
            migrations().removeIf { (it as JSONObject)["targetGwId"] == target["devId"] }
            JSONObject(true).fluentPut("sourceGwId", source["devId"]).fluentPut("targetGwId", target["devId"]).fluentPut("startTime", SystemClock.uptimeMillis())
                .also { migrations().add(it) }.let(::progress)
        },
        "thing.m.gateway.migration.state" to { r -> objects(migrations()).firstOrNull { it["targetGwId"] == r.str("gwId") }?.let(::progress) },
        // policies
        "thing.m.authorize.policy.agree" to { r ->
            policy(r.str("type")) ?: fail("POLICY_NOT_EXISTS", "no policy ${r.str("type")}")
            val signs = Cloud.user()!!.getJSONObject("policySigns") ?: JSONObject().also { Cloud.user()!!["policySigns"] = it }
            signs[r.str("type")] = JSONObject().fluentPut("status", r.post.getIntValue("status")).fluentPut("version", r.str("version"))
            true
        },
        // voice assistants: a one-time code kept for Google's server; the Alexa URLs with a new state; a code Amazon's login issued links the skill once
        "thing.m.google.flip.auth.code.get" to { _ ->
            ("g" + Cloud.nextId()).also { Cloud.list(voiceLinks(), "googleCodes").add(JSONObject(true).fluentPut("code", it).fluentPut("uid", Cloud.sessionUid)) }
        },
        "thing.m.amazon.alexa.url.get" to { _ ->
            val state = "&state=s" + Cloud.nextId()
            JSONObject(true).fluentPut("alexaAppUrl", alexa().getString("alexaAppUrl") + state).fluentPut("lwaFallbackUrl", alexa().getString("lwaFallbackUrl") + state)
                .fluentPut("appAccountLink", alexa().getBooleanValue("appAccountLink"))
        },
        "thing.m.amazon.alexa.bind" to { r ->
            if (!Cloud.list(alexa(), "codes").remove(r.str("code"))) fail("ALEXA_CODE_INVALID", "authorization code is invalid or used")
            Cloud.list(alexa(), "linked").add(Cloud.sessionUid)
            alexa()["skillName"]
        },
        "thing.m.amazon.alexa.more.url.get" to { _ -> alexa()["moreUrl"] },
        // sign 2: the user agreed to the policy's present version; 1: not (yet)
        "thing.m.authorize.policy.get" to { r ->
            policy(r.str("type"))?.let { policy ->
                val sign = Cloud.user()!!.getJSONObject("policySigns")?.getJSONObject(r.str("type"))
                val agreed = sign?.getIntValue("status") == 1 && sign.getString("version") == policy.getString("version")
                JSONObject(true).fluentPut("link", policy["link"]).fluentPut("version", policy["version"]).fluentPut("sign", if (agreed) 2 else 1)
            }
        },
    )

    private const val SHARE_URL = "https://share.example.invalid/"
}
