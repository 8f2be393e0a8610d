/*
 * Hands over the whole set of selected room ids at once.
 */
package com.calverex.smart.group.view

interface IRoomSelectedListener {
    fun selectedRooms(rooms: HashSet<Long>)
}
