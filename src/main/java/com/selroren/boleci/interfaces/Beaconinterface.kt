/*
 * Declares one callback that implementers run when a positive button is pressed.
 */
package com.selroren.boleci.interfaces

interface Beaconinterface {
    fun onPositivePressed()
}
