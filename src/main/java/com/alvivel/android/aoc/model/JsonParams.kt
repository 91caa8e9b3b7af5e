package com.alvivel.android.aoc.model

import com.google.gson.internal.LinkedTreeMap

/** Working state of Datas.buildQueryString: the map being walked, the key prefix and the output. */
class JsonParams(var params: Map<String, Any?> = LinkedTreeMap()) {
    var key: String = ""
    var tempKey: String = ""
    val tempKeyBuffer = StringBuilder()
    val absUrl = StringBuilder()
}
