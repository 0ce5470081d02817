/*
 * Declares the client callback type as the library's SwCallback, adding nothing.
 */
package app.tcp.client

import com.brinovia.feasywifi.library.kotlin.tcp.SwCallback

interface ClientCallback : SwCallback
