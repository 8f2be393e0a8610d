package com.valnolio.smart.data

import io.reactivex.rxjava3.disposables.Disposable

/**
 * 将当前 disposable 注册到 RxBus，以传入的对象为键
 */
fun Disposable.registerInBus(disposable: Any) {
    // The argument is the registration key; this receiver is the Disposable registered under it.
    RxBus.register(disposable, this)
}

/**
 * Disposables kept under a key, so the owner of the key can find them.
 */
object RxBus {
    private val disposables = HashMap<Any, MutableList<Disposable>>()

    fun register(key: Any, disposable: Disposable) {
        disposables.getOrPut(key) { ArrayList() }.add(disposable)
    }
}
