/*
 * Entry of the product icon lists; url stays null until the answer sets it.
 */
package com.calverex.smart.device.edit.bean

/** An icon offered for a product's devices. */
class ProductImageBean {
    var url: String? = null
}
