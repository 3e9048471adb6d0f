package fi.jalriria.appdata;

/**
 * Base type of the PackFavorite entity; declares no members.
 */
public interface PackFavoriteType {
}
