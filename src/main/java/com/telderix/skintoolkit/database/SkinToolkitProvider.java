/*
 * Exposes skins, categories and store items as a content provider backed by a SkinToolkitDatabase.
 * Each request uri is matched to a SkinToolkitUri constant through that constant's ordinal. The
 * constant supplies the table name and MIME type, and says whether the last path segment is a row
 * id to add to the selection. Insert, update and delete then notify observers with the uri plus an
 * action query parameter naming the change. The database object is built in onCreate, and insert
 * and query open it first whenever it is closed.
 */
package com.telderix.skintoolkit.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

public class SkinToolkitProvider extends ContentProvider {

    /**
     * Maps each registered path to the ordinal of a SkinToolkitUri constant, so
     * SkinToolkitUri.fromMatch can turn a match result back into that constant; unregistered paths
     * give NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    public static final Uri contentUri = Uri.parse("content://com.example.skintoolkit.provider.skintoolkitprovider");
    /**
     * Public uris for the three collections; appending a numeric row id to one of them, as insert
     * does, gives the form matched by the '#' patterns below.
     */
    public static final Uri skinsUri = Uri.withAppendedPath(contentUri, "skins");
    public static final Uri categoriesUri = Uri.withAppendedPath(contentUri, "categories");
    public static final Uri itemsUri = Uri.withAppendedPath(contentUri, "items");

    private SkinToolkitDatabase database;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.example.skintoolkit.provider.skintoolkitprovider", "skins", SkinToolkitUri.SKIN.ordinal());
        // '#' matches only a numeric segment, so skins/12 gives SKIN_ID while skins/abc matches
        // nothing.
        uriMatcher.addURI("com.example.skintoolkit.provider.skintoolkitprovider", "skins/#", SkinToolkitUri.SKIN_ID.ordinal());
        uriMatcher.addURI("com.example.skintoolkit.provider.skintoolkitprovider", "categories", SkinToolkitUri.CATEGORY.ordinal());
        uriMatcher.addURI("com.example.skintoolkit.provider.skintoolkitprovider", "categories/#", SkinToolkitUri.CATEGORY_ID.ordinal());
        uriMatcher.addURI("com.example.skintoolkit.provider.skintoolkitprovider", "items", SkinToolkitUri.STORE_ITEM.ordinal());
        uriMatcher.addURI("com.example.skintoolkit.provider.skintoolkitprovider", "items/#", SkinToolkitUri.STORE_ITEM_ID.ordinal());
    }

    /**
     * Posts a change for the uri with an action parameter added, so items/7 with INSERT becomes
     * items/7?action=INSERT and observers can tell the kind of change from the uri alone; the null
     * observer means no observer is skipped.
     */
    private void notifyChange2(Uri uri, ChangeAction action) {

        Uri.Builder uriBuilder = uri.buildUpon().appendQueryParameter("action", action.name());
        getContext().getContentResolver().notifyChange(uriBuilder.build(), null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        // Only EXPORT_METHOD does anything here: the database is exported to the root of external
        // storage. Every method, handled or not, then gets the base class result, which is null.
        if (method.equals("EXPORT_METHOD")) {
            database.exportTo(Environment.getExternalStorageDirectory());
            Log.v("SkinToolkitProvider", "Exported DB");
        }

        return super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rowsAffected = 0;
        // When fromMatch gives null, nothing is deleted, no change is posted and 0 is returned.
        SkinToolkitUri skinToolkitUri = SkinToolkitUri.fromMatch(uriMatcher.match(uri));

        if(skinToolkitUri != null) {
            String actualSelection = selection;

            if(skinToolkitUri.hasId) {
                // Append the ID from the given uri to the selection.
                actualSelection = selection + " _id=" + uri.getLastPathSegment();
            }

            // The row count is returned as is, and the DELETE notice below is posted whether or
            // not any row matched.
            rowsAffected = database.delete(skinToolkitUri.getTableName(), actualSelection, selectionArgs);

            // A uri with an id already names the deleted row.
            notifyChange2(uri, ChangeAction.DELETE);
        }

        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {

        String returnType = null;
        SkinToolkitUri matchedUri = SkinToolkitUri.fromMatch(uriMatcher.match(uri));

        // Null for uris this provider doesn't recognise; otherwise the matched constant's MIME
        // type.
        if(matchedUri!=null) {
            returnType = matchedUri.getMimeType();
        }

        return returnType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // The database may be closed at this point; insert and query both reopen it before use.
        if(database.isClosed()) {
            database.open();
        }

        Uri insertedUri = null;
        Log.v("SkinToolkitProvider", "Inserting " + uri);
        int matches = uriMatcher.match(uri);
        System.out.println("matches " + matches);
        SkinToolkitUri matchedUri = SkinToolkitUri.fromMatch(matches);
        System.out.println("aka " + matchedUri);

        // An unmatched uri inserts nothing and returns null.
        if(matchedUri!=null) {

            long id = database.insert(matchedUri.getTableName(), values);
            // The new row's uri is the request uri plus the returned id, so items with id 7 gives
            // items/7; observers are told about that row uri, not the collection.
            insertedUri = ContentUris.withAppendedId(uri, id);
            notifyChange2(insertedUri, ChangeAction.INSERT);
        }

        return insertedUri;
    }

    @Override
    public boolean onCreate() {

        // Only constructs the database object; insert and query open it on demand. Returning true
        // reports the provider as loaded.
        database = new SkinToolkitDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        if(database.isClosed()) {
            database.open();
        }

        SkinToolkitUri matchedUri = SkinToolkitUri.fromMatch(uriMatcher.match(uri));
        Cursor returnCursor = null;
        String actualSelection = selection;

        if(matchedUri != null) {

            // Id uris keep the caller's sortOrder, while collection uris always sort by _id
            // ascending and discard whatever sortOrder was passed.
            if(matchedUri.hasId) {

                actualSelection += " _id=" + uri.getLastPathSegment();
            } else {

                sortOrder = "_id ASC";
            }

            switch (matchedUri) {
                // Only the skins collection uri takes this path; skins/# falls through to the
                // default table query like every other match.
                case SKIN: {
                    // The join ignores projection and sortOrder and returns fixed skin and
                    // category columns. It keeps only categories whose release_date is before
                    // SQLite's current date(), and orders user-created categories first, then
                    // featured ones, then by ranking and category id. The selection is pasted
                    // straight after date() with no separator, so a non-null selection must begin
                    // with its own connector, such as " AND c.featured=?"; null adds nothing.
                    returnCursor = database
                        .rawQuery(String.format("SELECT s.location, s._id, s.last_edit, s.print_permission, s.category_id, c.is_user_created, c.featured, c.ranking, c.value, c.name, c.legacy_sku, c.release_date, c.category_type FROM skins s " +
                                "INNER JOIN categories c ON s.category_id=c._id " +
                                "WHERE c.release_date < date()%s " +
                                "ORDER BY c.is_user_created DESC, c.featured DESC, c.ranking ASC, s.category_id ASC",
                                actualSelection == null ? "" : actualSelection),
                            selectionArgs);
                    break;
                }
                default: {
                    // Other matches query their own table with the caller's projection, selection
                    // arguments and the sort order chosen above.
                    returnCursor = database.query(matchedUri.getTableName(),
                        projection, actualSelection, selectionArgs, sortOrder);
                    break;
                }
            }
        }

        return returnCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SkinToolkitUri matchedUri = SkinToolkitUri.fromMatch(uriMatcher.match(uri));
        int rowsAffected = 0;
        String actualSelection = selection;

        if(matchedUri!=null) {

            if(matchedUri.hasId) {

                // Append the ID from the given uri to the selection.
                actualSelection = selection + " _id=" + uri.getLastPathSegment();
            }

            rowsAffected = database.update(matchedUri.getTableName(),
                values, actualSelection, selectionArgs);

            // UPDATE is posted for the request uri itself, even when no row changed; when
            // fromMatch gives null, nothing is updated and 0 is returned.
            notifyChange2(uri, ChangeAction.UPDATE);
        }

        return rowsAffected;
    }
}
