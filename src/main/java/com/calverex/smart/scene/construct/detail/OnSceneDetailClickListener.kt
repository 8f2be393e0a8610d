package com.calverex.smart.scene.construct.detail

/**
 * Reports clicks on a condition row or action row by list position.
 */
interface OnSceneDetailClickListener {
    fun onConditionClick(position: Int)

    fun onActionClick(position: Int)
}
