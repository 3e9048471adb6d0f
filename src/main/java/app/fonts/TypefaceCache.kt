/*
 * Loads typefaces from app assets and keeps the four most recently used in one shared cache keyed
 * by asset path, with every lookup and insert done under the cache's lock.
 */
package app.fonts

import android.content.Context
import android.graphics.Typeface
import android.util.LruCache

object TypefaceCache {
    private val cache = LruCache<String, Typeface>(4)

    fun loadTypeface(c: Context, assetPath: String): Typeface? {
        // Holding the lock across check, create and put keeps two threads from building the same
        // typeface at once.
        synchronized(cache) {
            var typeface = cache[assetPath]
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(c.assets, assetPath)
                    cache.put(assetPath, typeface)
                }
                catch (e: Exception) {
                    app.logging.Logger.log("Could not get typeface '" + assetPath
                            + "' because " + e.message)
                    // A failed load is not cached, so a later call tries again.
                    return null
                }

            }
            return typeface
        }
    }
}
