/*
 * Stand-in for Android's MediaStore media provider (authority "media"), for Robolectric runs only.
 * Robolectric has no MediaStore, so this serves exactly what BackupManager calls on
 * MediaStore.Files.getContentUri("external") (content://media/external/file) and nothing more:
 * insert, query by "relative_path=? AND _display_name=?" sorted by "date_modified DESC", update
 * (rename, pending flag), delete by selection or row uri, and openFile "r" / "w" / "wt".
 * Rows are kept in memory; each row's bytes live in a real file under filesDir/mediastore-stub/<id>.
 * Every row counts as the caller's own, so pending rows are visible and openable, as to an owner.
 * Register it in the test manifest:
 * <provider android:name="com.example.iqmemo.stubs.MediaStoreProvider"
 *     android:authorities="media" android:exported="false"/>
 */
package com.example.iqmemo.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final int COLLECTION = 1;
    private static final int ITEM = 2;
    private static final String[] COLUMNS = {MediaColumns._ID, MediaColumns.DISPLAY_NAME,
            MediaColumns.MIME_TYPE, MediaColumns.RELATIVE_PATH, MediaColumns.IS_PENDING,
            MediaColumns.DATE_MODIFIED};
    /** The columns a caller may set; _id and date_modified are the provider's own. */
    private static final List<String> WRITABLE = Arrays.asList(MediaColumns.DISPLAY_NAME,
            MediaColumns.MIME_TYPE, MediaColumns.RELATIVE_PATH, MediaColumns.IS_PENDING);
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private static final Pattern SORT = Pattern.compile("\\s*(\\w+)(?:\\s+(ASC|DESC))?\\s*",
            Pattern.CASE_INSENSITIVE);

    /** One row: its column values, plus the order of its last insert or update. */
    private static final class Row {
        final Map<String, Object> values = new HashMap<>();
        long modifiedSeq;
    }

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Map<Long, Row> rows = new LinkedHashMap<>();
    private long nextId = 1;
    // date_modified is in seconds as on Android, so rows written within one second tie; Android
    // leaves their order open. This counter makes "most recently modified" exact for sorting.
    private long nextSeq = 1;

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "external/file", COLLECTION);
        matcher.addURI("media", "external/file/#", ITEM);
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != COLLECTION) throw new IllegalArgumentException("Unsupported uri " + uri);
        long id = nextId++;
        Row row = new Row();
        row.values.put(MediaColumns._ID, id);
        row.values.put(MediaColumns.IS_PENDING, 0);
        apply(row, values);
        try {
            File file = fileFor(id);
            file.getParentFile().mkdirs();
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(0); // an empty file, even if an earlier run left one under this id
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the file for row " + id, e);
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        for (String column : columns) checkColumn(column);
        List<Row> matched = select(uri, selection, selectionArgs);
        if (sortOrder != null) matched.sort(comparator(sortOrder));
        MatrixCursor cursor = new MatrixCursor(columns, matched.size());
        for (Row row : matched) {
            Object[] out = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) out[i] = row.values.get(columns[i]);
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Row> matched = select(uri, selection, selectionArgs);
        for (Row row : matched) apply(row, values);
        return matched.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Row> matched = select(uri, selection, selectionArgs);
        for (Row row : matched) {
            long id = (Long) row.values.get(MediaColumns._ID);
            rows.remove(id);
            fileFor(id).delete();
        }
        return matched.size();
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != ITEM) throw new IllegalArgumentException("Unsupported uri " + uri);
        long id = ContentUris.parseId(uri);
        if (!rows.containsKey(id)) throw new FileNotFoundException("No row " + id + " for " + uri);
        File file = fileFor(id);
        if ("r".equals(mode)) return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        if (!"w".equals(mode) && !"wt".equals(mode)) throw new IllegalArgumentException("Unsupported mode " + mode);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
    }

    @Override
    public synchronized String getType(Uri uri) {
        if (matcher.match(uri) != ITEM) return null;
        Row row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : (String) row.values.get(MediaColumns.MIME_TYPE);
    }

    private File fileFor(long id) {
        return new File(new File(getContext().getFilesDir(), "mediastore-stub"), Long.toString(id));
    }

    /** Copies the given writable columns into the row and marks it modified now. */
    private void apply(Row row, ContentValues values) {
        for (String key : values == null ? Collections.<String>emptySet() : values.keySet()) {
            if (!WRITABLE.contains(key)) throw new IllegalArgumentException("Unsupported column " + key);
            if (key.equals(MediaColumns.IS_PENDING)) {
                Integer pending = values.getAsInteger(key);
                if (pending == null || (pending != 0 && pending != 1)) {
                    throw new IllegalArgumentException("is_pending must be 0 or 1: " + values.get(key));
                }
                row.values.put(key, pending);
            } else {
                row.values.put(key, values.getAsString(key));
            }
        }
        row.values.put(MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        row.modifiedSeq = nextSeq++;
    }

    /** Rows of the uri (the whole collection, or the one row of an item uri) that match the selection. */
    private List<Row> select(Uri uri, String selection, String[] args) {
        int match = matcher.match(uri);
        if (match != COLLECTION && match != ITEM) throw new IllegalArgumentException("Unsupported uri " + uri);
        List<String> terms = new ArrayList<>();
        if (selection != null && !selection.trim().isEmpty()) {
            for (String term : selection.split(" AND ")) {
                Matcher m = TERM.matcher(term);
                if (!m.matches()) throw new IllegalArgumentException("Unsupported selection: " + selection);
                terms.add(checkColumn(m.group(1)));
            }
        }
        int argCount = args == null ? 0 : args.length;
        if (argCount != terms.size()) {
            throw new IllegalArgumentException(terms.size() + " placeholders but " + argCount + " arguments");
        }
        List<Row> result = new ArrayList<>();
        for (Row row : rows.values()) {
            if (match == ITEM && !row.values.get(MediaColumns._ID).equals(ContentUris.parseId(uri))) continue;
            boolean all = true;
            for (int i = 0; i < terms.size() && all; i++) {
                Object value = row.values.get(terms.get(i));
                all = value != null && String.valueOf(value).equals(args[i]);
            }
            if (all) result.add(row);
        }
        return result;
    }

    /** "column", "column ASC" or "column DESC"; ties go by modification order in the same direction. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<Row> comparator(String sortOrder) {
        Matcher m = SORT.matcher(sortOrder);
        if (!m.matches()) throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
        String column = checkColumn(m.group(1));
        Comparator<Row> order = Comparator.comparing((Row row) -> (Comparable) row.values.get(column),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = order.thenComparingLong(row -> row.modifiedSeq);
        return "DESC".equalsIgnoreCase(m.group(2)) ? order.reversed() : order;
    }

    private static String checkColumn(String column) {
        if (!Arrays.asList(COLUMNS).contains(column)) throw new IllegalArgumentException("Unknown column " + column);
        return column;
    }
}
