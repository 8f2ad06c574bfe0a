/*
 * Holds one room's id, editable name, optional profile name and owner, plus sharing and selection
 * flags.
 */
package com.galnenor.objects

import java.io.Serializable

data class Rooms(
        val id: Int,
        var name: String,
        var currentProfileName: String?,
        var owner: String?,
        var share_accepted: Boolean,
        var selected: Boolean = false,
        var shared: Boolean

) : Serializable{

}
