/*
 * A six-step tip walkthrough that moves a label box (text, icon and button) around a full-screen
 * container. The counter neti starts at 1 and onViewCreated shows that step. Each tap on the
 * label's button advances the counter and calls show for the next step. After step 6, the tap
 * stores false under "indicaciones" through SPref and hands control back to the activity with
 * onBackPressed. show edits the label's existing RelativeLayout rules, so the steps depend on
 * running in order.
 */
package com.zaldario.andropper;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FrIndicaciones extends Fragment implements View.OnClickListener {
    private View view;
    private RelativeLayout contenedor;
    private LinearLayout etiqueta;
    private ImageView ietiqueta;
    private TextView tetiqueta, betiqueta;
    /**
     * Current step, from 1 to 6; it is only ever incremented, and 6 marks the last tip.
     */
    private int neti = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frindicaciones, container, false);

        contenedor = view.findViewById(R.id.contenedor);
        // The container is pushed 88 dp down and given the full screen height, truncated to int,
        // from the static values in MainActivity.
        contenedor.setY(new DameDP().dp(88));
        contenedor.getLayoutParams().height = (int) MainActivity.mScreenHeight;
        etiqueta = view.findViewById(R.id.etiqueta);
        tetiqueta = view.findViewById(R.id.tetiqueta);

        etiqueta.setBackground(new GD().etiqueta(getContext()));
        // The label is six tenths of the screen width; for example, 1080 px gives 108 * 6 = 648
        // px.
        etiqueta.getLayoutParams().width = (int) ((MainActivity.mScreenWidth / 10.0F) * 6.0F);

        ietiqueta = view.findViewById(R.id.ietiqueta);
        betiqueta = view.findViewById(R.id.betiqueta);
        betiqueta.setOnClickListener(this);
        betiqueta.setBackground(new GD().betiqueta(getContext()));


        // Animates the label as its layout params change between steps; this needs the inflated
        // layout to already have a LayoutTransition, or getLayoutTransition returns null and this
        // call throws.
        etiqueta.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows whatever step neti holds, which is step 1 on first creation.
        show(neti);
    }

    /**
     * The rules are changed on the same params object each time, so every case only adds or
     * removes what differs from the previous step. The rule sets run 1: CENTER+RIGHT, 2:
     * CENTER+LEFT, 3: CENTER+BOTTOM, 4: RIGHT+TOP, 5: TOP+LEFT, 6: CENTER. Any value outside 1–6
     * changes nothing.
     */
    private void show(int pos) {
        switch (pos) {
            case 1:
                betiqueta.setText(getResources().getString(R.string.siguiente_tip));
                tetiqueta.setText(getResources().getString(R.string.tip1));
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) etiqueta.getLayoutParams();
                params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                etiqueta.setLayoutParams(params1);
                ietiqueta.setImageDrawable(getResources().getDrawable(R.drawable.swipe_right, getContext().getTheme()));

                break;
            case 2:
                betiqueta.setText(getResources().getString(R.string.siguiente_tip));
                tetiqueta.setText(getResources().getString(R.string.tip2));
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) etiqueta.getLayoutParams();
                params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // RIGHT must be removed, or it would stay alongside the new LEFT rule carried over
                // from step 1.
                params2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                etiqueta.setLayoutParams(params2);
                ietiqueta.setImageDrawable(getResources().getDrawable(R.drawable.swipe_left, getContext().getTheme()));

                break;
            case 3:
                betiqueta.setText(getResources().getString(R.string.siguiente_tip));
                tetiqueta.setText(getResources().getString(R.string.tip3));
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) etiqueta.getLayoutParams();
                params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                params3.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                etiqueta.setLayoutParams(params3);
                ietiqueta.setImageDrawable(getResources().getDrawable(R.drawable.touch, getContext().getTheme()));
                break;
            case 4:
                betiqueta.setText(getResources().getString(R.string.siguiente_tip));
                tetiqueta.setText(getResources().getString(R.string.tip4));
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) etiqueta.getLayoutParams();
                params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params4.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Step 4 is the first to drop CENTER_IN_PARENT, so the label can sit against the
                // top and right edges.
                params4.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params4.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                etiqueta.setLayoutParams(params4);
                ietiqueta.setImageDrawable(getResources().getDrawable(R.drawable.photo_library, getContext().getTheme()));
                break;
            case 5:
                betiqueta.setText(getResources().getString(R.string.siguiente_tip));
                tetiqueta.setText(getResources().getString(R.string.tip5));
                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) etiqueta.getLayoutParams();
                params5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                etiqueta.setLayoutParams(params5);
                ietiqueta.setImageDrawable(getResources().getDrawable(R.drawable.delete, getContext().getTheme()));
                break;
            case 6:
                // Only the last step swaps the button text to the finish label; every earlier step
                // uses the "next tip" text.
                betiqueta.setText(getResources().getString(R.string.finalizar));
                tetiqueta.setText(getResources().getString(R.string.tip6));
                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) etiqueta.getLayoutParams();
                params6.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                params6.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params6.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                etiqueta.setLayoutParams(params6);
                ietiqueta.setImageDrawable(getResources().getDrawable(R.drawable.swipe, getContext().getTheme()));
                break;
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.betiqueta:
                if (neti == 6) {
                    // The flag is written before leaving, so the walkthrough is marked done even
                    // if the back navigation removes this fragment straight away.
                    new SPref().putBoolean(getContext(), "indicaciones", false);
                    getActivity().onBackPressed();
                } else {
                    // Increment first, then show, so the click displays the following step; step 6
                    // never reaches here, so neti cannot exceed 6.
                    neti++;
                    show(neti);
                }

                break;
        }
    }
}
