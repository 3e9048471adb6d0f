package fi.jalriria;

/**
 * Holds one object for its owner, e.g. the image request currently loading into a view.
 */
public interface Holder {
    Object get();

    void set(Object value);
}
