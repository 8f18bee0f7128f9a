/*
 * Builds the end screen from frfin and fills its freed-space text from the static FrPapelera.MB.
 * It colours the screen by MainActivity.TEMA. onAttach must find onSomeEventListenerFin on the
 * host activity before the button is tapped, because the button reports through that listener.
 */
package com.zaldario.andropper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shown after the system deleted the trash: tells how much space was freed (FrPapelera.MB, worked
 * out when the trash screen opened) and its button sends "FinInter" to the host activity.
 */
public class FrFin extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tapp, tliberado, bfin;

    onSomeEventListenerFin someEventListenerFin;

    public interface onSomeEventListenerFin {
        public void someEventFin(String s);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity doesn't implement the interface, the exception is dropped and the
            // field stays null.
            someEventListenerFin = (onSomeEventListenerFin) activity;
        } catch (final ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frfin, container, false);

        tapp = view.findViewById(R.id.tapp);
        tliberado = view.findViewById(R.id.tliberado);
        // MB fills the format argument of espacio_liberado; PantallasTest expects "Has liberado
        // 2.50 MB" for a 2500000-byte image.
        tliberado.setText(getResources().getString(R.string.espacio_liberado, FrPapelera.MB));

        bfin = view.findViewById(R.id.bfin);
        bfin.setBackground(new GD().boton(getContext()));
        bfin.setOnClickListener(this);

        aplicaTema();
        return view;
    }

    private void aplicaTema() {
        int tcolor = R.color.tcolor;
        int basebg_ventana = R.color.basebg_ventana;
        // The "_o" colours are used when TEMA is true, which InicioTest ties to the temaOscuro
        // preference.
        if (MainActivity.TEMA) {
            tcolor = R.color.tcolor_o;
            basebg_ventana = R.color.basebg_o_ventana;
        }
        view.setBackgroundColor(getResources().getColor(basebg_ventana));

        tapp.setTextColor(getResources().getColor(tcolor));
        tliberado.setTextColor(getResources().getColor(tcolor));
    }

    @Override
    public void onClick(View view) {
        // Only bfin has this fragment as its listener, so it is the only id handled.
        switch (view.getId()) {
            case R.id.bfin:
                someEventListenerFin.someEventFin("FinInter");
                break;
        }
    }
}
