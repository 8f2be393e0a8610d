/*
 * Reports each room chip toggle by room id, one call per change.
 */
package com.calverex.smart.group.view

interface IRoomSelectListener {
    fun selectRoom(roomId: Long)
    fun unselectRoom(roomId: Long)
}
