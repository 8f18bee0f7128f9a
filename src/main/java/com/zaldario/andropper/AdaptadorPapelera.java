/*
 * Builds the grid items of the trash screen from a list that the adapter reads in place rather
 * than copying, so its count and items follow the caller's list. Each bind formats the size label,
 * clears the old thumbnail and starts a background decode. It also hands the one shared listener
 * to that item's recuperar control.
 */
package com.zaldario.andropper;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid items of the trash screen: each shows the image's thumbnail and size, and its recuperar
 * control, a direct child of the item, calls the listener set with setOnClickListener.
 */
public class AdaptadorPapelera extends RecyclerView.Adapter<AdaptadorPapelera.ViewHolder> {

    /**
     * The caller's own list; the adapter keeps a reference to it and makes no copy.
     */
    private ArrayList<ListaPapelera> listaPapelera;
    private View.OnClickListener listener;

    public AdaptadorPapelera(ArrayList<ListaPapelera> listaPapelera) {
        this.listaPapelera = listaPapelera;
    }

    /**
     * One listener serves every item; it reaches the controls on the next bind, so set it before
     * the grid is filled.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_papelera, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListaPapelera item = listaPapelera.get(position);

        // Same units as the card's size label: kB below 1 MB, MB above.
        String tam;
        // Decimal units, dividing by 1000 rather than 1024. For example, 350000 bytes is 0.35 MB,
        // below 1, so the label reads "350 kB". 2345678 bytes gives "2.35 MB". The replace turns a
        // comma decimal separator from the default locale into a dot.
        if (item.getTamano() / 1000F / 1000F < 1F) {
            tam = String.format("%.0f", item.getTamano() / 1000F).replace(",", ".") + " kB";
        } else {
            tam = String.format("%.2f", item.getTamano() / 1000F / 1000F).replace(",", ".") + " MB";
        }
        holder.tamano.setText(tam);

        // Holders are recycled, so this clears the previous item's picture while the new one
        // decodes.
        holder.imagen.setImageDrawable(null);
        // The decode box is 160 dp by 160 dp in pixels. With reducir set to true, large photos are
        // subsampled to about that box.
        int lado = new DameDP().dp(160);
        // The callback does nothing, because CargaImagen puts the bitmap into the view on its own.
        new CargaImagen(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
            }
        }, item.getPath(), holder.imagen, lado, lado, true, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        holder.recuperar.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return listaPapelera.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagen;
        TextView tamano, recuperar;

        public ViewHolder(View v) {
            super(v);
            imagen = v.findViewById(R.id.imagen);
            tamano = v.findViewById(R.id.tamano);
            recuperar = v.findViewById(R.id.recuperar);
        }
    }
}
