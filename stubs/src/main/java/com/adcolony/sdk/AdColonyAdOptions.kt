// Stand-in for AdColony (com.adcolony.sdk): the options of an ad request (the bid's "adm").
package com.adcolony.sdk

class AdColonyAdOptions {
    internal val options = mutableMapOf<String, String>()

    fun setOption(key: String, value: String) = apply { options[key] = value }
}
