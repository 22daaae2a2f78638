/*
 * Mutable record of one beacon sighting: identity, tx power, signal, distance and last-seen time.
 */
package com.selroren.boleci.model

class BeaconItem(
    var beaconName: String,
    var beaconTx: Int,
    var beaconAddress: String,
    var iid1: String,
    var iid2: String,
    var lastSeen: Long,
    var idistance: Double,
    var rssiP: Int,
)
