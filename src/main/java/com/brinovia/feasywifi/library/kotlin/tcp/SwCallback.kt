/*
 * Receives connection state changes and data sent or received in text, hex, raw and timestamp
 * forms; every method defaults to a no-op.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface SwCallback {

    fun onConnected() {

    }

    fun onDataReceived(
        strValue: String?,
        hexString: String?,
        rawValue: ByteArray?,
        timestamp: String?,
    ) {

    }

    fun onDataSent(
        strValue: String?,
        hexString: String?,
        rawValue: ByteArray?,
        timestamp: String?,
    ) {

    }

    fun onDisconnected() {

    }
}
