/*
 * Scans MediaStore images on a background thread and fills the static listaImagenes and
 * listaCarpetas that other screens read. fd is the "---"-joined folder choice saved by FrSelector,
 * in which an empty entry matches every folder. Rows whose path is in MainActivity.listaPapelera
 * are skipped, and the sort follows the saved "orden" index. If a row's path equals the saved
 * "last" image, the images gathered so far are dropped and their count is kept in AJUSTE.
 * onPostExecute then hands "OK" or "NOK" to the delegate.
 */
package com.zaldario.andropper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Qimages extends AsyncTask<String, Integer, Boolean> {

    public static ArrayList<ListaImagenes> listaImagenes = new ArrayList<ListaImagenes>();
    public static ArrayList<ListaCarpetas> listaCarpetas = new ArrayList<ListaCarpetas>();
    public static int AJUSTE;
    public AsyncResponse delegate = null;
    private Context context;
    private String fd;
    /**
     * True before API 29, where RELATIVE_PATH does not exist; in that case folders are derived by
     * trimming the file name from DATA.
     */
    private boolean antiguo = false;
    private Activity activity;

    public Qimages(AsyncResponse delegate, Context context, Activity activity, String fd) {
        this.delegate = delegate;
        this.context =context;
        this.activity = activity;
        this.fd = fd;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        Cursor cursor = null;
        // Reset on each run, so it is non-zero only when the "last" image is found during this
        // scan.
        AJUSTE = 0;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            antiguo = false;
        } else {
            antiguo = true;
        }

        // Each run starts from empty lists, and nothing from a previous scan is kept.
        Qimages.listaImagenes.clear();
        Qimages.listaCarpetas.clear();

        Set<String> uniqueFolders = new HashSet<>();

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The code below reads these columns by index: 0 path, 1 size, 2 id, 3 modified, 4 bucket
        // name, 5 folder source, 6 mime.
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                (antiguo)?MediaStore.Images.Media.DATA:MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.MIME_TYPE
        };

        String orderBy = null;
        // Any value outside 0 to 3 falls back to size descending, the same as 0.
        switch (new SPref().getInteger(context, "orden", 0)){
            case 0: orderBy = MediaStore.Images.Media.SIZE + " DESC"; break;
            case 1: orderBy = MediaStore.Images.Media.SIZE + " ASC"; break;
            case 2: orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC"; break;
            case 3: orderBy = MediaStore.Images.Media.DATE_MODIFIED + " ASC"; break;
            default : orderBy = MediaStore.Images.Media.SIZE + " DESC"; break;
        }

        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null, orderBy);
        } catch (Exception e) {
            return false;
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Long tamano = cursor.getLong(1);
                // "A---B" gives two filters, while "" gives a single empty filter that matches
                // every folder.
                String[] carpeta = fd.split("---");
                boolean esEliminada = false;
                String carpetaN = cursor.getString(5);

                // Older devices hold the file path in column 5, so the folder is everything before
                // the last slash: "/x/y/z.jpg" becomes "/x/y".
                if (antiguo)
                    carpetaN = carpetaN.substring(0,carpetaN.lastIndexOf("/"));

                // Read from preferences for every row; null means there is no restart point.
                String last = new SPref().getString(context, "last", null);

                for (int i =0; i<carpeta.length; i++) {
                    if (carpeta[i].equals("") || carpetaN.equals(carpeta[i])) {
                        // A linear scan of the trash list by file path; a match skips this image
                        // for the current filter.
                        for (int j = 0; j < MainActivity.listaPapelera.size(); j++) {
                            if (MainActivity.listaPapelera.get(j).getPath().equals(cursor.getString(0))) {
                                esEliminada = true;
                                break;
                            }
                        }

                        if (esEliminada) continue;

                        if (last != null && last.equals(cursor.getString(0))){
                            // Example: if the "last" image is the fourth match, AJUSTE becomes 3
                            // and the list restarts with that image at index 0.
                            AJUSTE = listaImagenes.size();
                            listaImagenes.clear();
                        }

                        listaImagenes.add(new ListaImagenes(
                            cursor.getString(0),
                            tamano,
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(6)));
                    }
                }

                uniqueFolders.add(cursor.getString(5));
            }
            cursor.close();
        }

        // The folder list comes from a second query with no selection, so it lists every image
        // folder, including those excluded by fd, in HashSet order; FrSelector sorts it.
        String[] uniqueFoldersA = getImageFolders(context).toArray(new String[0]);

        for (int i=0; i<uniqueFoldersA.length; i++){
            listaCarpetas.add(new ListaCarpetas(uniqueFoldersA[i],uniqueFoldersA[i]));
        }

        return true;
    }

    public Set<String> getImageFolders(Context context) {

        Set<String> imageFolders = new HashSet<>();

        String p;
        if (antiguo)
            p = MediaStore.Images.Media.DATA;
        else
            p = MediaStore.Images.Media.RELATIVE_PATH;

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                p,
                MediaStore.Images.Media.DATA
        };

        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            // On older devices DATA appears twice in the projection; getColumnIndex returns one of
            // them, and both hold the same value.
            int columnIndex = cursor.getColumnIndex(p);
            while (cursor.moveToNext()) {
                String carpeta = cursor.getString(columnIndex);

                if (antiguo)
                    carpeta = carpeta.substring(0, carpeta.lastIndexOf("/"));

                imageFolders.add(carpeta);
            }
            cursor.close();
        }

        return imageFolders;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // doInBackground returns false only when the image query throws; the delegate then
        // receives "NOK".
        if (aBoolean){
            delegate.processFinish("OK");
        } else {
            delegate.processFinish("NOK");
        }
    }
}
