// Stand-in for the vendor location service (looked up in the service registry).
package com.calverex.stencil.location

import com.calverex.smart.api.service.MicroService

abstract class LocationService : MicroService() {
    abstract fun getLocationImmediate(callback: (lat: Double, lon: Double) -> Unit)
}
