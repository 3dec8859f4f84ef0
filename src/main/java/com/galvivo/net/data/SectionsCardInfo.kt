/*
 * Describes a Gson-deserialized section card and lazily builds a size-capped copy of its drama
 * list, which is kept after the first build.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class SectionsCardInfo : Serializable {
    @SerializedName("cardStyle")
    var cardStyle = 0 // 卡片样式
    @SerializedName("vodList")
    var vodList: ArrayList<DramaBean>? = null
    @SerializedName("maxRow")
    var maxRow = 0 // 显示的行数
    @SerializedName("sectionName")
    var sectionName: String? = ""
    private var maxShowMovieList: ArrayList<DramaBean>? = null
    /**
     * Copies the first min(maxSize, vodList size) items, so 3 items with maxSize 5 gives 3. It
     * returns null for a null or empty vodList, and once built it ignores maxSize on later calls.
     */
    fun getMovieList(maxSize: Int): ArrayList<DramaBean>? {
        if (maxShowMovieList == null && vodList != null) {
            if (vodList == null || vodList!!.isEmpty()) return null
            var checkSize = maxSize
            if (maxSize > vodList!!.size) checkSize = vodList!!.size
            maxShowMovieList = ArrayList<DramaBean>(checkSize)
            for (i in 0 until checkSize) {
                maxShowMovieList!!.add(vodList!![i])
            }
        }
        return maxShowMovieList
    }
}
