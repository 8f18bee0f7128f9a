/*
 * Shows a dialog anchored to the bottom of the screen with three options. One shares the app as
 * plain text; the other two, open image and share image, are passed on as strings to a
 * CustomListener. The caller's "n" argument controls the image options: when n is 0 both are
 * hidden, and with no arguments at all both stay visible. The listener has to be set with
 * setMyCustomListener before a tap, otherwise the image options only close the dialog.
 */
package com.zaldario.andropper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class FrShare extends DialogFragment implements View.OnClickListener{

    private View view;
    private RelativeLayout contenedor;
    private TextView compartir_app, abrir_imagen, compartir_imagen;
    /**
     * Null until setMyCustomListener is called; both image options check it before calling.
     */
    private CustomListener mListener;

    // |__________________________________
    // |       Identifica para enviar
    // |__________________________________
    public interface CustomListener {
        public void onMyCustomAction(String message);
    }

    public void setMyCustomListener(CustomListener listener) {
        mListener = listener;
    }

    // |__________________________________
    // |       IDENTIFICA ELEMENTOS
    // |__________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frshare, container, false);

        // Changes the window's gravity so the dialog sits at the bottom edge of the screen instead
        // of the centre.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);

        contenedor = view.findViewById(R.id.contenedor);
        compartir_app = view.findViewById(R.id.compartir_app);
        abrir_imagen = view.findViewById(R.id.abrir_imagen);
        compartir_imagen = view.findViewById(R.id.compartir_imagen);

        compartir_app.setOnClickListener(this);
        abrir_imagen.setOnClickListener(this);
        compartir_imagen.setOnClickListener(this);

        // |__________________________________
        // | Selector nº imagenes
        // |__________________________________
        Bundle bundle = getArguments();
        // getInt returns 0 when "n" is absent, so a bundle without "n" also hides the image
        // options; a null bundle hides nothing.
        if (bundle != null && bundle.getInt("n", 0) == 0) {
            abrir_imagen.setVisibility(View.GONE);
            compartir_imagen.setVisibility(View.GONE);
        }

        // Runs after the three text views are found, since it styles them, and it also styles the
        // dialog window.
        aplicaTema();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // |__________________________________
    // |       APLICA TEMA
    // |__________________________________
    private void aplicaTema() {
        int color, bg;
        if (MainActivity.TEMA){
            color = R.color.tcolor_o_b3;
            bg = R.color.basebg_o_ventana;
        } else {
            color = R.color.tcolor_54;
            bg = R.color.basebg_ventana;
        }

        // Replaces the default window background with a rounded shape filled with the theme
        // background colour.
        getDialog().getWindow().setBackgroundDrawable(new GD().newventana(getContext(), bg));

        // The same colour resource serves as each option's outline here and as its text colour
        // below.
        compartir_app.setBackground(new GD().border(getContext(), color));
        abrir_imagen.setBackground(new GD().border(getContext(), color));
        compartir_imagen.setBackground(new GD().border(getContext(), color));

        compartir_app.setTextColor(getResources().getColor(color));
        abrir_imagen.setTextColor(getResources().getColor(color));
        compartir_imagen.setTextColor(getResources().getColor(color));

    }

    // |__________________________________
    // |       BOTONES PULSADOS
    // |__________________________________
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compartir_app:

                // |__________________________________
                // | Opcion compartir app
                // |__________________________________
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(
                        R.string.sharemsg));
                sendIntent.setType("text/plain");
                // Sends ACTION_SEND with plain text, so any app that accepts shared text can
                // receive the app's share message.
                startActivity(sendIntent);
                dismiss();

                break;

            case R.id.abrir_imagen:

                // |__________________________________
                // | Opcion abrimos imagen
                // |__________________________________
                if (mListener != null) {
                    // These strings, "abrir_imagen" and "compartir_imagen", are the whole contract
                    // with the listener.
                    mListener.onMyCustomAction("abrir_imagen");
                }
                // The dialog closes after each option, whether or not a listener received the
                // message.
                dismiss();

                break;
            case R.id.compartir_imagen:

                // |__________________________________
                // | Opcion compartir imagen (s)
                // |__________________________________
                if (mListener != null) {
                    mListener.onMyCustomAction("compartir_imagen");
                }
                dismiss();

                break;

        }
    }

}
