package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** The vendors (schools) with their logos and ad rules. */
class CVendor : BaseCGateModel() {
    var vendors: List<Vendor>? = null

    class Vendor : Serializable {
        var uuid: String? = null
        var rectangleLogoUrl: String? = null
        var adRule: AdRule? = null
    }

    class AdRule : Serializable {
        var showInnerRoom: Boolean? = null
    }
}
