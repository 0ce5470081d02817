/*
 * Client contract: connect2 to host and service port from a given local port, send bytes,
 * disconnect.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface SwClientApi {
    fun disconnect()

    fun send(data: ByteArray)

    fun connect2(
        host: String,
        servicePort: Int,
        localPort: Int
    )

}
