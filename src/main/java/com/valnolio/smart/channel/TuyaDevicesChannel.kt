/*
 * Declares the name of a shared devices channel, private to this file.
 */
package com.valnolio.smart.channel

private const val CHANNEL = "com.valnolio.launcher/tuya_devices"
