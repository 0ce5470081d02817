/*
 * Client-side callback type that adds nothing to SwCallback, so all its methods stay optional
 * no-ops.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface SwClientCallback : SwCallback {

}
