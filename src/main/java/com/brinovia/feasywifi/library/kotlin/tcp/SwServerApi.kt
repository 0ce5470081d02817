/*
 * Server contract: listen on a port (8080 unless given), send bytes, and disconnect.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface SwServerApi {

    fun disconnect()

    fun send(data: ByteArray)

    fun connect(port: Int = 8080)

}
