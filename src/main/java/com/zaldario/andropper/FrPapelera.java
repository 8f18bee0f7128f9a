/*
 * Shows the entries of the shared static list MainActivity.listaPapelera in a two-column grid, and
 * computes their total size into the static string MB. Tapping an entry removes it from the shared
 * list, updates the adapter and tells the host activity through onSomeEventListener2, with
 * "quitadoUnoFin" when the list becomes empty and "quitadoUno" otherwise. The "vaciar" button
 * sends "vaciar". The host activity must implement onSomeEventListener2, because every event goes
 * through the reference captured in onAttach.
 */
package com.zaldario.andropper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FrPapelera extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tapp, vaciar;
    private RecyclerView rv;
    private GridLayoutManager gridLayoutManager;
    private AdaptadorPapelera adaptadorPapelera;

    /**
     * Recomputed on every onCreateView from the current list, so other code reads the total from
     * the most recent view creation.
     */
    public static String MB;
    onSomeEventListener2 someEventListener2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast exception is swallowed,
            // the listener stays null, and every later event call throws.
            someEventListener2 = (onSomeEventListener2) activity;
        } catch (final ClassCastException e) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frpapelera, container, false);

        tapp = view.findViewById(R.id.tapp);
        rv = view.findViewById(R.id.rv);

        vaciar = view.findViewById(R.id.vaciar);
        vaciar.setBackground(new GD().boton(getContext()));
        vaciar.setOnClickListener(this);


        aplicaTema();

        // Sums getTamano over all entries; an empty list leaves 0.
        Float tamano = 0F;
        for (int i = 0; i < MainActivity.listaPapelera.size(); i++) {
            tamano = tamano + MainActivity.listaPapelera.get(i).getTamano();
        }
        // Only totals below 1 take the first branch; for example, 0 gives "0 kB", while 2500000
        // gives 2.50 in the second branch, "2.50 MB". The replace turns a locale's decimal comma
        // into a point.
        if (tamano < 1F) {
            MB = String.format("%.0f", (tamano / 1000F / 1000F)).replace(",", ".") + " kB";
        } else {
            MB = String.format("%.2f", (tamano / 1000F / 1000F)).replace(",", ".") + " MB";
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adaptadorPapelera = new AdaptadorPapelera(MainActivity.listaPapelera);
        rv.setAdapter(adaptadorPapelera);
        gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        // Two spans with 8 dp spacing, and includeEdge set so outer edges get spacing too; the
        // span count matches the layout manager's 2.
        rv.addItemDecoration(new GridSpacingItemDecoration(2, new DameDP().dp(8), true));

        adaptadorPapelera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The adapter's click view is a child of the item view, so the position is looked
                // up through its parent. An item already being removed has no position.
                int pos = rv.getChildAdapterPosition((View) view.getParent());
                if (pos == RecyclerView.NO_POSITION) return;

                // The shared list is changed first and the adapter told afterwards, so the removal
                // notice matches the list's new size.
                MainActivity.listaPapelera.remove(pos);
                adaptadorPapelera.notifyItemRemoved(pos);

                // The event name lets the host tell an emptied list apart from a single removal.
                if (MainActivity.listaPapelera.size() == 0) {
                    someEventListener2.someEvent2("quitadoUnoFin");
                } else {
                    someEventListener2.someEvent2("quitadoUno");
                }
            }
        });

    }

    private void aplicaTema() {
        int tcolor = R.color.tcolor;
        int basebg_ventana = R.color.basebg_ventana;
        if (MainActivity.TEMA) {
            tcolor = R.color.tcolor_o;
            basebg_ventana = R.color.basebg_o_ventana;
        }

        if (MainActivity.TEMA) {

        }
        // The whole fragment view takes the themed window color as its background.
        view.setBackgroundColor(getResources().getColor(basebg_ventana));

        tapp.setTextColor(getResources().getColor(tcolor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vaciar:
                someEventListener2.someEvent2("vaciar");
                break;
        }
    }

    /**
     * Callback the host activity implements; the string carries the event name.
     */
    public interface onSomeEventListener2 {
        public void someEvent2(String s);
    }
}
