package storage

import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

/** The favourite channels stored on the device, one [FavoriteData] row per profile and channel. */
class FavoritesRepository(val box: Box<FavoriteData>) {

    /** The favourites of the profile [profileId]; none when it is null. */
    fun findFavorites(profileId: String?): List<FavoriteData> {
        if (profileId == null) return emptyList()
        return box.query()
            .equal(FavoriteData_.profileId, profileId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
    }
}
