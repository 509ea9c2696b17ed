package com.zenrelix

import com.zenrelix.stubs.AladhanStubServer

/** Points the app's Aladhan base URL at the stubs/ server (started once) or at a closed port. */
object AladhanStand {
    private const val BASE_URL_PROPERTY = "zenrelix.aladhan.baseUrl"
    private val server: AladhanStubServer by lazy { AladhanStubServer.start(0) }

    fun up() {
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl)
    }

    fun down() {
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:9/")
    }
}
