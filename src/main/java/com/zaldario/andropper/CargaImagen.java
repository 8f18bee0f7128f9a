package com.zaldario.andropper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes the image file at path in the background and puts it into imageView, then reports the
 * bitmap (null when the file can't be decoded) to the delegate on the main thread.
 */
public class CargaImagen extends AsyncTask<Void, Void, Bitmap> {

    private AsyncResponse delegate;
    private String path;
    private ImageView imageView;
    private float width, height;
    /**
     * True: decode at a sample size that fits width x height, so a big photo does not fill
     * memory; false: decode at full size.
     */
    private boolean reducir;
    private String mime;
    /**
     * Kept as the callers give it; every caller passes false and none needs it to do anything.
     */
    private boolean recortar;

    public CargaImagen(AsyncResponse delegate, String path, ImageView imageView, float width, float height, boolean reducir, String mime, boolean recortar) {
        this.delegate = delegate;
        this.path = path;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        this.reducir = reducir;
        this.mime = mime;
        this.recortar = recortar;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reducir && width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Halves the size while the image still covers the given box.
            int muestra = 1;
            while (options.outWidth / (muestra * 2) >= width && options.outHeight / (muestra * 2) >= height) {
                muestra *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = muestra;
        }
        // A file that can't be decoded gives null, and the view is left empty.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        imageView.setImageBitmap(bitmap);
        delegate.processFinish(bitmap);
    }
}
