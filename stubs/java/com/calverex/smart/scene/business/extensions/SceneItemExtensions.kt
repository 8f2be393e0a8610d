// Stand-in for the vendor scene bundle's row texts and icons, in extension form.
package com.calverex.smart.scene.business.extensions

import android.content.Context
import android.text.SpannableStringBuilder
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition

fun SceneCondition.title(context: Context): String = title(this, context)

fun SceneCondition.subtitle(context: Context): CharSequence = subtitle(this, context)

val SceneCondition.cloudIcon: String? get() = getCloudIcon(this)

val SceneCondition.localIcon: Int get() = getLocalIcon(this)

fun SceneAction.title(context: Context): String = title(this, context)

fun SceneAction.subtitle(context: Context): SpannableStringBuilder = subtitle(this, context)
