/*
 * A bottom-anchored dialog with three tappable entries, each of which opens a URI taken from a
 * string resource and then closes the dialog. onCreateView inflates the layout, looks up every
 * view, registers the fragment itself as the click listener on the three entries, and only then
 * calls aplicaTema. aplicaTema colors those views according to the static MainActivity.TEMA flag.
 * onClick tells the entries apart by view id and sends an ACTION_VIEW intent for the matching
 * resource.
 */
package com.zaldario.andropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class FrIapps extends DialogFragment implements View.OnClickListener {
    private View view;
    private LinearLayout contenedor;
    private RelativeLayout padre;
    private TextView ourapps;
    private RelativeLayout app1, app2, app3;
    private TextView nombre1, nombre2, nombre3;
    private TextView leyenda1, leyenda2, leyenda3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.friapps, container, false);
        // The dialog window is anchored to the bottom of the screen before any content is styled;
        // getDialog() is only non-null while the fragment is shown as a dialog.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        contenedor = view.findViewById(R.id.contenedor);
        ourapps = view.findViewById(R.id.ourapps);

        app1 = view.findViewById(R.id.app1);
        app2 = view.findViewById(R.id.app2);
        app3 = view.findViewById(R.id.app3);
        app1.setOnClickListener(this);
        app2.setOnClickListener(this);
        app3.setOnClickListener(this);

        padre = view.findViewById(R.id.padre);

        nombre1 = view.findViewById(R.id.nombre1);
        leyenda1 = view.findViewById(R.id.leyenda1);

        nombre2 = view.findViewById(R.id.nombre2);
        leyenda2 = view.findViewById(R.id.leyenda2);

        nombre3 = view.findViewById(R.id.nombre3);
        leyenda3 = view.findViewById(R.id.leyenda3);

        // Must stay after all the findViewById calls, because aplicaTema dereferences the name,
        // caption and entry fields directly and would throw on any that is still null.
        aplicaTema();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Chooses three color resource ids, default or alternate by MainActivity.TEMA, and resolves
     * them with getColor only where they are used; for example, with TEMA true the names use
     * tcolor_o and the captions and borders use tcolor_o_b3.
     */
    private void aplicaTema() {
        int tcolor = R.color.tcolor;
        int tcolor54 = R.color.tcolor_54;
        int basebg_ventana = R.color.basebg_ventana;
        if (MainActivity.TEMA) {
            tcolor = R.color.tcolor_o;
            tcolor54 = R.color.tcolor_o_b3;
            basebg_ventana = R.color.basebg_o_ventana;
        }

        // Replaces the window background with a GD drawable built from the chosen window color, so
        // the dialog follows the theme and not the system frame.
        getDialog().getWindow().setBackgroundDrawable(new GD().newventana(getContext(), basebg_ventana));


        if (MainActivity.TEMA) {

        }

        nombre1.setTextColor(getResources().getColor(tcolor));
        leyenda1.setTextColor(getResources().getColor(tcolor54));

        nombre2.setTextColor(getResources().getColor(tcolor));
        leyenda2.setTextColor(getResources().getColor(tcolor54));

        nombre3.setTextColor(getResources().getColor(tcolor));
        leyenda3.setTextColor(getResources().getColor(tcolor54));

        ourapps.setTextColor(getResources().getColor(tcolor));

        // Each entry gets its own border drawable, built from the secondary text color so that
        // borders and captions match.
        app1.setBackground(new GD().border(getContext(), tcolor54));
        app2.setBackground(new GD().border(getContext(), tcolor54));
        app3.setBackground(new GD().border(getContext(), tcolor54));
    }


    @Override
    public void onClick(View view) {
        Intent i;
        // Any id other than the three entries falls through and does nothing. startActivity runs
        // before dismiss while the fragment is still attached; if no app can handle the URI, it
        // throws ActivityNotFoundException and the dialog stays open.
        switch (view.getId()) {
            case R.id.app1:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.ancleaner_store)));
                startActivity(i);
                this.dismiss();
                break;
            case R.id.app2:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.anspeeder_store)));
                startActivity(i);
                this.dismiss();
                break;
            case R.id.app3:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.anflasher_store)));
                startActivity(i);
                this.dismiss();

                break;
        }
    }

}
