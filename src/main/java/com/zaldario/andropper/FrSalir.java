/*
 * A bottom-anchored exit dialog with two buttons, one leading to the trash and one to exit. Each
 * tap reports its action string, "papelera" or "salir", to the listener set through
 * setMyCustomListener and then dismisses. Without a listener the buttons only close the dialog.
 */
package com.zaldario.andropper;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class FrSalir extends DialogFragment implements View.OnClickListener {
    private View view;
    private RelativeLayout contenedor;
    private TextView tienes, irpapelera, salir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frsalir, container, false);

        // Gravity is set by editing the window attributes and writing them back, which anchors the
        // dialog to the bottom edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        contenedor = view.findViewById(R.id.contenedor);

        tienes = view.findViewById(R.id.tienes);
        irpapelera = view.findViewById(R.id.ir_papelera);
        salir = view.findViewById(R.id.salir);

        irpapelera.setBackground(new GD().botong(getContext()));
        irpapelera.setOnClickListener(this);
        salir.setBackground(new GD().boton(getContext()));
        salir.setOnClickListener(this);

        aplicaTema();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void aplicaTema() {
        int tcolor = R.color.tcolor;
        int basebg_ventana = R.color.basebg_ventana;
        if (MainActivity.TEMA) {
            tcolor = R.color.tcolor_o;
            basebg_ventana = R.color.basebg_o_ventana;
        }
        // The themed GD drawable replaces the window background; the buttons keep their own
        // drawables whatever the theme.
        getDialog().getWindow().setBackgroundDrawable(new GD().newventana(getContext(), basebg_ventana));

        if (MainActivity.TEMA) {

        }

        tienes.setTextColor(getResources().getColor(tcolor));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ir_papelera:
                // The listener is notified before dismiss, so the host gets the action while this
                // dialog is still showing.
                if (mListener != null) {
                    mListener.onMyCustomAction("papelera");
                }
                this.dismiss();
                break;
            case R.id.salir:
                if (mListener != null) {
                    mListener.onMyCustomAction("salir");
                }
                this.dismiss();
                break;
        }
    }

    public interface CustomListener {
        void onMyCustomAction(String action);
    }

    /**
     * Stays null until setMyCustomListener is called, in which case clicks only dismiss.
     */
    private FrSalir.CustomListener mListener;

    public void setMyCustomListener(FrSalir.CustomListener mListener) {
        this.mListener = mListener;
    }
}
