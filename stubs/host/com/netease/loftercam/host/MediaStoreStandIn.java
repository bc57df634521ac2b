// Stand-in for the device's media store (the "media" provider, which Robolectric lacks): image
// rows backed by real files, with insert, query, delete and open on their content URIs. The start
// and the tests install it with install().
package com.netease.loftercam.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

    static MediaStoreStandIn current;
    private final Map<Long, Object[]> rows = new LinkedHashMap<>();
    private long nextId = 1;

    public static MediaStoreStandIn install() {
        current = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        return current;
    }

    /** Adds an image file as the media scanner would; its folder is its bucket. */
    public synchronized Uri add(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        if (path == null) {
            // A new, empty picture: the store names its file, which the caller then writes.
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "IMG_" + nextId + ".jpg").getPath();
        }
        long id = nextId;
        for (Object[] row : rows.values()) {
            if (row[1].equals(path)) {
                // A file already in the store keeps its row, as with the media scanner.
                id = (Long) row[0];
            }
        }
        if (id == nextId) {
            nextId++;
        }
        File file = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        Long date = values.getAsLong(MediaStore.Images.Media.DATE_ADDED);
        rows.put(id, new Object[] {id, path, Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight),
                String.valueOf(file.getParent().hashCode()),
                // A file at the storage root has no bucket name.
                file.getParentFile().equals(Environment.getExternalStorageDirectory()) ? null : file.getParentFile().getName(),
                date != null ? date : System.currentTimeMillis() / 1000});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : rows.values()) {
            if (matches(uri, row, selection, selectionArgs)) {
                found.add(row);
            }
        }
        // Only a sort order naming DATE_ADDED is applied; any other order leaves rows in insertion
        // order, whereas the platform provider sorts by the SQL order it is given.
        if (sortOrder != null && sortOrder.contains(MediaStore.Images.Media.DATE_ADDED)) {
            final int sign = sortOrder.contains("DESC") ? -1 : 1;
            found.sort((a, b) -> sign * Long.compare((Long) a[6], (Long) b[6]));
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int index = java.util.Arrays.asList(COLUMNS).indexOf(columns[i]);
                values[i] = index >= 0 ? row[index] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(Uri uri, Object[] row, String selection, String[] args) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+") && Long.parseLong(last) != (Long) row[0]) {
            return false;
        }
        // A selection that does not name DATA matches every row, and one that does is compared
        // only with the first argument; the platform provider evaluates the selection as SQL.
        return selection == null || !selection.contains(MediaStore.Images.Media.DATA) || row[1].equals(args[0]);
    }

    /** Deletes the rows and, as the media store does, their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Object[] row : new ArrayList<>(rows.values())) {
            if (matches(uri, row, selection, selectionArgs)) {
                rows.remove(row[0]);
                new File((String) row[1]).delete();
                count++;
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always 0 and nothing changes, while the platform provider updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for any URI, while the platform provider reports each item's own MIME type.
        return "image/jpeg";
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
    }
}
