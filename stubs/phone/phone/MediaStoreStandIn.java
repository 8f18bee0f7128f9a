/*
 * Stand-in for the phone's media store (the system's MediaStore provider, authority "media"),
 * which Robolectric lacks. It serves the image files of one folder, the phone's storage, from a
 * SQLite table with the columns the app reads; deleting a row deletes its file.
 */
package phone;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    /** The action of the intent that stands for the system's delete confirmation. */
    public static final String CONFIRMAR_BORRADO = "phone.action.CONFIRMAR_BORRADO";

    private SQLiteDatabase db;
    /** The confirmation that the last delete request stands for, until the phone answers it. */
    public Intent lastRequest;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER, relative_path TEXT, bucket_display_name TEXT, mime_type TEXT)");
        return true;
    }

    /**
     * Adds a row for each image file below storage, as the phone's scanner does.
     */
    public void scan(File storage) {
        scan(storage, storage);
    }

    private void scan(File storage, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(storage, f);
                continue;
            }
            String mime = mimeOf(f.getName());
            if (mime == null) continue;
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            v.put(MediaStore.Images.Media.SIZE, f.length());
            v.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
            String rel = storage.toURI().relativize(dir.toURI()).getPath();
            v.put(MediaStore.Images.Media.RELATIVE_PATH, rel);
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
            v.put(MediaStore.Images.Media.MIME_TYPE, mime);
            db.insert("images", null, v);
        }
    }

    static String mimeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return null;
    }

    /**
     * A uri that ends in an id stands for that row alone.
     */
    private String withId(Uri uri, String selection, List<String> args) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return selection;
        args.add(0, last);
        return (selection == null) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static List<String> list(String[] args) {
        List<String> l = new ArrayList<>();
        if (args != null) java.util.Collections.addAll(l, args);
        return l;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = list(selectionArgs);
        String where = withId(uri, selection, args);
        return db.query("images", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = list(selectionArgs);
        String where = withId(uri, selection, args);
        String[] a = args.toArray(new String[0]);
        try (Cursor c = db.query("images", new String[]{MediaStore.Images.Media.DATA}, where, a, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("images", where, a);
    }

    /**
     * Answers MediaStore.createDeleteRequest: the result is a PendingIntent that stands for the
     * system's confirmation, carrying the uris of the request as its clip data.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return null;
        ClipData clip = null;
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof ClipData) clip = (ClipData) extras.get(key);
        }
        Intent confirm = new Intent(CONFIRMAR_BORRADO);
        confirm.setClipData(clip);
        lastRequest = confirm;
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The uris of a delete request made through call.
     */
    public static List<Uri> urisOf(Intent confirm) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = confirm.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        return uris;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
