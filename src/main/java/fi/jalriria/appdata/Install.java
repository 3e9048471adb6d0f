/*
 * Read-side contract for an install: its pack, id and a mutable integer state.
 */
package fi.jalriria.appdata;

public interface Install {
    Pack getPack();

    int getId();

    int getState();

    void setState(int state);
}
