// Stand-in for the activator UI kit's pairing context: the category being paired.
package com.calverex.smart.activator.ui.kit.constant

import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean

object ActivatorContext {
    private var category: CategoryLevelThirdBean? = null

    fun setTargetActivatorCategory(bean: CategoryLevelThirdBean) {
        category = bean
    }

    fun getTargetActivatorCategory() = category
}
