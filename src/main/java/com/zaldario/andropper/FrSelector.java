/*
 * Lets the user choose which image folders to show and the sort order, and saves both in
 * preferences through SPref. The folder rows come from the static Qimages.listaCarpetas, so they
 * reflect the last finished scan. An extra "all folders" row sits at index 0, and checkBoxStates
 * holds one flag per entry of from, indexed the same way. The sort index is saved on every radio
 * change under "orden". The folder choice is saved under "carpeta" only when the view button is
 * pressed; the host activity is then told to reload and the fragment closes.
 */
package com.zaldario.andropper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrSelector extends Fragment implements View.OnClickListener{

    private View view;
    private LinearLayout contenedor;
    private RadioGroup radios;
    List<String> from;
    CarpetasAdapter adapter;
    private List<Boolean> checkBoxStates;
    private ListView carpetas;
    TextView tapp, ordenarpor, tcarpetas, verimagenes;
    RadioButton t_a, t_d, f_a, f_d;

    /**
     * Set in onAttach from the host activity; it stays null when the activity does not implement
     * onSomeEventListener, because the failed cast is caught.
     */
    onSomeEventListener someEventListener;

    public interface onSomeEventListener {
        public void someEvent(String s);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            someEventListener = (onSomeEventListener) activity;
        } catch (ClassCastException e) {
            // TANTO ME DA QUE NO LO IMPLEMENTEN :)
        }
    }

    // |__________________________________
    // |       IDENTIFICA ELEMENTOS
    // |__________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frselector, container, false);

        tapp = view.findViewById(R.id.tapp);
        ordenarpor = view.findViewById(R.id.ordenarpor);
        tcarpetas = view.findViewById(R.id.tcarpetas);
        t_a = view.findViewById(R.id.tamano_asc);
        t_d = view.findViewById(R.id.tamano_desc);
        f_a = view.findViewById(R.id.fecha_asc);
        f_d = view.findViewById(R.id.fecha_desc);
        carpetas = view.findViewById(R.id.carpetas);

        verimagenes = view.findViewById(R.id.ver);
        verimagenes.setBackground(new GD().boton(getContext()));
        verimagenes.setOnClickListener(this);
        radios = view.findViewById(R.id.radios);

        contenedor = view.findViewById(R.id.contenedor);

        // |__________________________________
        // | Recupera orden almacenado
        // |__________________________________
        radios.check(radios.getChildAt(new SPref().getInteger(getContext(), "orden", 0)).getId());

        // |__________________________________
        // | Establece oreden
        // |__________________________________
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Saves the checked button's position among the group's children rather than its
                // view id, which matches the getChildAt restore above; Qimages reads positions 0
                // to 3 as size descending, size ascending, date descending and date ascending.
                new SPref().putInteger(getContext(), "orden", radios.indexOfChild(view.findViewById(i)));
            }
        });

        // Must follow the findViewById calls, since it colours those views.
        aplicaTema();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Rebuilt from the static Qimages.listaCarpetas each time the view is created; an empty
        // folder list leaves only the "all folders" row.
        from = new ArrayList<>();
        for (ListaCarpetas d : Qimages.listaCarpetas){
            from.add(d.getPathAbsoluto());
        }

        // |__________________________________
        // | Ordena lista
        // |__________________________________
        Collections.sort(from, new Comparator<String>() {
            public int compare(String o1, String o2) {
                // The comparison ignores case, so "b" sorts next to "B"; Collections.sort is
                // stable, so such ties keep their scan order.
                return o1.compareToIgnoreCase(o2);
            }
        });

        // Inserted after sorting so it stays at index 0, the row that every check treats as "all
        // folders".
        from.add(0, getString(R.string.todas_las_carpetas));

        // |__________________________________
        // | Carga adaptador
        // |__________________________________
        adapter = new CarpetasAdapter(getActivity(), from);
        // The adapter constructor allocates and fills checkBoxStates, which onClick reads.
        carpetas.setAdapter(adapter);
    }

    // |__________________________________
    // |       APLICA TEMA
    // |__________________________________
    private void aplicaTema(){

        int color, bg;
        if (MainActivity.TEMA){
            color = R.color.tcolor_o;
            bg = R.color.basebg_o_ventana;
        } else {
            color = R.color.tcolor;
            bg = R.color.basebg_ventana;
        }

        view.setBackgroundColor(getResources().getColor(bg));

        tapp.setTextColor(getResources().getColor(color));
        ordenarpor.setTextColor(getResources().getColor(color));
        tcarpetas.setTextColor(getResources().getColor(color));
        t_a.setTextColor(getResources().getColor(color));
        t_d.setTextColor(getResources().getColor(color));
        f_a.setTextColor(getResources().getColor(color));
        f_d.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ver:

                // |__________________________________
                // | ¿Algún elemento seleccionado?
                // |__________________________________
                for (int i=0; i<checkBoxStates.size(); i++){
                    // The outer loop only tests whether any row is ticked. At the first hit the
                    // whole selection is saved and the method returns, so the toast is reached
                    // only when every flag is false.
                    if (checkBoxStates.get(i)) {
                        // Row 0 overrides any other ticked rows: an empty string is saved, which
                        // Qimages matches against every folder and the adapter reads back as "all
                        // folders".
                        if (checkBoxStates.get(0)) { //Si selecciono elemento 0

                            // |__________________________________
                            // | Se selecciona elemento 0
                            // |__________________________________
                            new SPref().putString(getContext(), "carpeta", "");

                        } else {

                            // |__________________________________
                            // | Se selcciona otro elemento
                            // |__________________________________
                            String carpeta= "";
                            for (int it = 1; it < checkBoxStates.size(); it++){
                                if (checkBoxStates.get(it)) {
                                    // Paths are joined with "---", the separator Qimages and the
                                    // adapter split on; ticking rows "A" and "B" saves "A---B".
                                    if(carpeta.equals(""))
                                        carpeta += from.get(it);
                                    else
                                        carpeta += "---" + from.get(it);
                                }
                            }
                            new SPref().putString(getContext(), "carpeta", carpeta);
                        }

                        // With "last" null, the next Qimages run never restarts its list partway,
                        // so the reload begins at the first matching image.
                        new SPref().putString(getContext(), "last", null);

                        // Tells the host activity to act on the new selection; "carga" is the only
                        // message this fragment sends.
                        someEventListener.someEvent("carga");

                        getActivity().onBackPressed();
                        return;
                    }
                }

                // Reached, for example, when none of the saved folders still exists and row 0 was
                // not ticked.
                Toast.makeText(getContext(), getResources().getString(R.string.elige_al_menos_una_carpeta), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // |__________________________________
    // |       ADAPTADOR CARPETAS
    // |__________________________________
    public class CarpetasAdapter extends ArrayAdapter<String> {
        private List<String> carpetasList;
        private Context context;

        /**
         * Builds checkBoxStates with one false per row, then ticks the rows saved under "carpeta".
         * It assigns the fragment's field, so each new adapter resets the selection to the saved
         * one.
         */
        public CarpetasAdapter(Context context, List<String> carpetasList) {
            super(context, R.layout.carpetas, carpetasList);
            this.context = context;
            this.carpetasList = carpetasList;
            checkBoxStates = new ArrayList<>(Collections.nCopies(carpetasList.size(), false)); // Inicializar todos como desmarcados

            // |__________________________________
            // | Selecciona las carpetas guardadas
            // |__________________________________
            String[] carpetas = new SPref().getString(getContext(), "carpeta", "").split("---");

            // Splitting an empty string gives one empty element, which is how the "all folders"
            // choice is stored.
            if (carpetas.length == 1 && carpetas[0].equals("")) {
                checkBoxStates.set(0, true);
            } else {
                // Starts at 1 so that a saved name never ticks row 0; saved folders missing from
                // the list are ignored, which can leave every row unticked.
                for (int i = 1; i < carpetasList.size(); i++) {
                    for (int j=0; j<carpetas.length;j++){
                        if (carpetas[j].equals(carpetasList.get(i))) {
                            checkBoxStates.set(i, true);
                            break;      // SOLO SE MARCA, DESPUÉS SE CVALIDA E 0 SI CONTINUA...
                        }
                    }
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text, the checked state and the listener below are all
            // reset for this position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.carpetas, parent, false);
            }

            CheckBox checkBox = convertView.findViewById(R.id.cb_carpeta);

            if (MainActivity.TEMA)
                checkBox.setTextColor(Color.WHITE);
            else checkBox.setTextColor(Color.BLACK);

            // The state is taken from checkBoxStates, not from the recycled view, which would
            // still show the previous row's tick.
            checkBox.setChecked(checkBoxStates.get(position));
            checkBox.setText(carpetasList.get(position));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when this listener runs, so this is the new
                    // state. It is stored for this position last, after any clearing, so ticking
                    // row 0 ends with only row 0 set.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (position == 0) {
                        // Si es el primer item, deselecciona los demás si está marcado
                        if (isChecked) {
                            // Clears every flag and redraws the list; the store below then sets
                            // row 0 back to true.
                            deseleccionarTodos();
                        }
                    } else {
                        // Si está en un item que no es el primero, deshabilita el primero automáticamente
                        checkBoxStates.set(0, false);
                        // Solo si el primer item está visible en la lista
                        View childView = carpetas.getChildAt(0);
                        // Row 0 is unticked on screen only when it is the first visible row;
                        // otherwise the cleared flag shows the next time that row is bound.
                        if (carpetas.getFirstVisiblePosition() == 0 && childView != null) {
                            CheckBox firstCheckBox = childView.findViewById(R.id.cb_carpeta);
                            firstCheckBox.setChecked(false);
                        }
                    }
                    checkBoxStates.set(position, isChecked);
                }
            });

            return convertView;
        }

        public void deseleccionarTodos() {
            Collections.fill(checkBoxStates, false);
            notifyDataSetChanged();
        }
    }

}
