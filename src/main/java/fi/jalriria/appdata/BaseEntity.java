package fi.jalriria.appdata;

/**
 * Adds no members of its own. The entities here implement io.requery.Persistable directly rather than
 * through this interface.
 */
public interface BaseEntity extends io.requery.Persistable {
}
