/*
 * Marker type for an install file; it declares no members.
 */
package fi.jalriria.appdata;

public interface InstallFile {
}
