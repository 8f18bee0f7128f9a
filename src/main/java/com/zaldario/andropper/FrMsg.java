/*
 * A small message dialog whose mode comes from the "apartado" argument: "bienvenida" shows a
 * welcome text with one accept button, and "salir" shows a confirmation with yes/no buttons. Every
 * button dismisses the dialog, and yes in "salir" mode first sets the salir flag. onDismiss then
 * reacts by mode. With "procesofinalizado" it forwards the dismissal to the host activity if that
 * activity implements DialogInterface.OnDismissListener. Otherwise, when salir is set, it reports
 * "salir" to the listener registered through setMyCustomListener.
 */
package com.zaldario.andropper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class FrMsg extends DialogFragment implements View.OnClickListener {
    private View view;
    private TextView aceptar, tdes, si, no;
    private ImageView logo;
    private LinearLayout csino;
    private LinearLayout caceptar;

    /**
     * Must arrive in the arguments bundle before the dialog is shown, because the comparisons
     * below and in onDismiss dereference it; a bundle without the key gives "" and matches no
     * mode.
     */
    private String apartado;

    /**
     * True only after "si" is tapped in "salir" mode; onDismiss reads it to decide whether to
     * report the exit.
     */
    private boolean salir = false;

    public FrMsg() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frmsg, container, false);

        Bundle args = getArguments();
        if (args != null) {
            apartado = args.getString("apartado", "");

        }


        logo = view.findViewById(R.id.logo);
        csino = view.findViewById(R.id.csino);
        caceptar = view.findViewById(R.id.caceptar);
        tdes = view.findViewById(R.id.tdes);
        si = view.findViewById(R.id.si);
        no = view.findViewById(R.id.no);
        aceptar = view.findViewById(R.id.aceptar);

        // For any other value, such as "procesofinalizado", no text is set here, no row is made
        // visible and no button gets a listener.
        if (apartado.equals("bienvenida")) {
            tdes.setText(getResources().getString(R.string.bienvenido));
            caceptar.setVisibility(View.VISIBLE);
            aceptar.setOnClickListener(this);
        } else if (apartado.equals("salir")) {
            tdes.setText(getResources().getString(R.string.confirm));
            csino.setVisibility(View.VISIBLE);
            si.setOnClickListener(this);
            no.setOnClickListener(this);
        }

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
        // The window background comes from GD using the themed window color; only the description
        // text takes the themed text color.
        getDialog().getWindow().setBackgroundDrawable(new GD().bgdialogfragment(getContext(), basebg_ventana));

        tdes.setTextColor(getResources().getColor(tcolor));
        si.setBackground(new GD().botonr(getContext()));
        no.setBackground(new GD().botonr(getContext()));
        aceptar.setBackground(new GD().botonr(getContext()));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aceptar:
                dismiss();
                break;
            case R.id.no:
                dismiss();
                break;
            case R.id.si:
                if (apartado.equals("salir")) {
                    // Set before dismiss, because onDismiss runs as part of dismissing and reads
                    // this flag.
                    salir = true;
                }
                dismiss();
                break;
        }
    }


    public interface CustomListener {
        void onMyCustomAction(String action);
    }

    /**
     * Stays null until setMyCustomListener is called, in which case the exit is not reported.
     */
    private FrMsg.CustomListener mListener;

    public void setMyCustomListener(FrMsg.CustomListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (apartado.equals("procesofinalizado")) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        } else {
            if (salir) {
                if (mListener != null) {
                    mListener.onMyCustomAction("salir");
                }
            }
        }

    }
}
