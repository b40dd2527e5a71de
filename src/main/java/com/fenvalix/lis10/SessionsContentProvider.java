/*
 * Serves the app's saved sessions read-only to other apps: a query on the sessions path reads the
 * session list from preferences on each call and returns it as an ID/NAME cursor, while insert,
 * delete and update always throw.
 */
package com.fenvalix.lis10;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.fenvalix.lis10.domain.Session;
import com.fenvalix.lis10.state.SessionsState;

import java.util.List;

public class SessionsContentProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    public static final int RECORDS = 1;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(BuildConfig.APPLICATION_ID, "sessions", RECORDS);
    }

    @Override
    public boolean onCreate() {
        // Nothing is prepared here because query loads sessions itself each time.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + BuildConfig.APPLICATION_ID + ".sessions";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert is not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete is not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not supported");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i("LISTEN10", "Meditation Query " + uri);
        // Columns are fixed; projection, selection, selectionArgs and sortOrder are ignored.
        final MatrixCursor cursor = new MatrixCursor(new String[]{"ID", "NAME"});

        switch (uriMatcher.match(uri)) {
            case RECORDS:
                // Read fresh per query, so results follow current saved state; an empty list gives
                // an empty cursor.
                final List<Session> sessions = SessionsState.Companion.loadFromPref(getContext());
                for (Session session : sessions) {
                    Log.i("LISTEN10", "Meditation result " + session);
                    cursor.newRow()
                        .add("ID", session.getId())
                        .add("NAME", session.getName());
                }
                break;
            default:
                // Unmatched URIs fail rather than returning an empty cursor.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return cursor;
    }

}
