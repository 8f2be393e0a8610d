// Stand-in for the cloud's voice-assistant account linking (Google auth codes, Alexa login URLs and
// skill binding) on the stand-in cloud's state, data file key "voiceLinks". Google's and Amazon's
// servers are not rebuilt: the Alexa codes their login would issue are listed in the data file.
package standin.cloud

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.ThingUserManager

object AccountLinking {
    fun interface Answer {
        fun onResult(result: JSONObject?, errorCode: String?, errorMsg: String?)
    }

    private fun alexa(): JSONObject = Cloud.state.getJSONObject("voiceLinks").getJSONObject("alexa")

    private fun withSession(answer: Answer, work: (JSONObject) -> Unit) {
        val user = Cloud.user()
        if (user == null) answer.onResult(null, ThingUserManager.SESSION_INVALID, "session is invalid, please log in") else work(user)
    }

    /** A one-time code for the logged-in user, kept for Google's server to redeem. */
    @JvmStatic
    fun googleAuthCode(answer: Answer) = withSession(answer) { user ->
        val code = "g" + Cloud.nextId()
        Cloud.list(Cloud.state.getJSONObject("voiceLinks"), "googleCodes").add(JSONObject(mapOf("code" to code, "uid" to user.getString("uid"))))
        answer.onResult(JSONObject(mapOf("code" to code)), null, null)
    }

    /** The Alexa app's and the web login's URLs with a new state, and whether app-to-app linking is on. */
    @JvmStatic
    fun alexaUrls(answer: Answer) = withSession(answer) {
        val alexa = alexa()
        val state = "s" + Cloud.nextId()
        answer.onResult(JSONObject(mapOf(
            "alexaAppUrl" to alexa.getString("alexaAppUrl") + "&state=" + state,
            "lwaFallbackUrl" to alexa.getString("lwaFallbackUrl") + "&state=" + state,
            "appAccountLink" to alexa.getBooleanValue("appAccountLink"))), null, null)
    }

    /** Redeems a code that Amazon's login issued (once) and links the skill to the user. */
    @JvmStatic
    fun bindAlexa(code: String?, answer: Answer) = withSession(answer) { user ->
        val alexa = alexa()
        if (!Cloud.list(alexa, "codes").remove(code)) {
            answer.onResult(null, "ALEXA_CODE_INVALID", "authorization code is invalid or used")
        } else {
            Cloud.list(alexa, "linked").add(user.getString("uid"))
            answer.onResult(JSONObject(mapOf("skillName" to alexa.getString("skillName"))), null, null)
        }
    }

    /** The page with the other ways to connect. */
    @JvmStatic
    fun alexaMoreUrl(): String? = alexa().getString("moreUrl")
}
