/*
 * One parsed ad unit entry, where type 2 counts as a banner.
 */
package com.duapps.ad

data class DuAdStrategy(val unitId: String, val type: Int, val priority: Int, val source: String) {

    val isBanner: Boolean
        get() = type == 2
}
