package com.valnolio.smart.channel

const val CHANNEL_GROUP_PREFIX = "com.valnolio.launcher/tuya_group_"
