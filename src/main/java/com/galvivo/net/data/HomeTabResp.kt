/*
 * Holds a Gson-deserialized response where each JSON key (discover through discover4, index, mine,
 * rank) maps to a nullable HomeTabs value, left null when the key is absent.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeTabResp : Serializable {
    @SerializedName("discover")
    var discover: HomeTabs? = null
    @SerializedName("discover2")
    var discover2: HomeTabs? = null
    @SerializedName("discover3")
    var discover3: HomeTabs? = null
    @SerializedName("discover4")
    var discover4: HomeTabs? = null
    @SerializedName("index")
    var index: HomeTabs? = null
    @SerializedName("mine")
    var mine: HomeTabs? = null
    @SerializedName("rank")
    var rank: HomeTabs? = null

}
