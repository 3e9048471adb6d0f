package fi.jalriria.appdata;

/**
 * Implemented by DownloadEntity; the id is the system DownloadManager's id of the pack file.
 */
public interface Download {
    long getDownloadId();
}
