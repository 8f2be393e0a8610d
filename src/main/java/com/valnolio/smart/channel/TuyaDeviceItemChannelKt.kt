package com.valnolio.smart.channel

/**
 * Ends in an underscore so the id is appended directly to form the name.
 */
const val CHANNEL_DEVICE_PREFIX = "com.valnolio.launcher/tuya_device_"
