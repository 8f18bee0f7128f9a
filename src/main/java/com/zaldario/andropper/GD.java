/*
 * Builds the rounded GradientDrawable backgrounds used across the screens, for example
 * FrSelector's view button and FrShare's window and option outlines. Each method creates a new
 * drawable, so a caller can change one without affecting others. Corner and stroke sizes go
 * through DameDP().dp. Colours arrive as resource ids resolved against the given context, as ready
 * colour ints (bgiapps) or as a colour string (sel). The four botonYes/botonNo methods also change
 * the ImageView they receive, setting its tag and tint, besides returning its background.
 */
package com.zaldario.andropper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public class GD {

    public GD() {
    }

    // |_________________________________________________________
    // |                        Color P button
    // |_________________________________________________________
    public Drawable sel (Context context, String color){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(6));
        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for anything it cannot parse.
        gd.setColor(Color.parseColor(color));

        return  gd;
    }

    // |_________________________________________________________
    // |                        blancobg
    // |_________________________________________________________
    public Drawable bgiapps (Context context, int color){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(4));
        gd.setStroke(new DameDP().dp(2), Color.parseColor("#BDBDBD"));
        // Unlike newventana, color here is already a colour int, not a resource id; the grey
        // stroke is fixed.
        gd.setColor(color);

        return  gd;
    }

    // |_________________________________________________________
    // |                        Ventanas
    // |_________________________________________________________
    public Drawable newventana (Context context, int color){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(16));
        // Here color is a resource id resolved through the context; an invalid id makes getColor
        // throw Resources.NotFoundException.
        gd.setColor(context.getResources().getColor(color));

        return  gd;
    }

    // |_________________________________________________________
    // |                        Botones P
    // |_________________________________________________________
    public Drawable boton(Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(6));
        // Filled with the fixed color_defecto resource; FrSelector uses it for its view button.
        gd.setColor(context.getResources().getColor(R.color.color_defecto));

        return  gd;
    }

    // |_________________________________________________________
    // |                        Botones PG
    // |_________________________________________________________
    public Drawable botong (Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(6));
        gd.setColor(context.getResources().getColor(R.color.lg800));

        return  gd;
    }

    // |_________________________________________________________
    // |                        Botones PR
    // |_________________________________________________________
    public Drawable botonr (Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(4));
        // botonr and go build identical drawables, with 4-unit corners filled with red_700.
        gd.setColor(context.getResources().getColor(R.color.red_700));

        return  gd;
    }

    // |_________________________________________________________
    // |                        etiquetas
    // |_________________________________________________________
    public Drawable etiqueta (Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(8));
        // Its 8-unit corner radius is larger than that of the other solid fills here.
        gd.setColor(context.getResources().getColor(R.color.lg900));

        return  gd;
    }

    // |_________________________________________________________
    // |                        betiquetas
    // |_________________________________________________________
    public Drawable betiqueta (Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(4));
        gd.setColor(context.getResources().getColor(R.color.lg800));

        return  gd;
    }

    // |_________________________________________________________
    // |                        Linea guia
    // |_________________________________________________________
    public Drawable lguia (Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(4));

        // MainActivity.TEMA is read when the drawable is created, so a drawable made before a
        // theme change keeps the old colour.
        if (MainActivity.TEMA)
            gd.setColor(context.getResources().getColor(R.color.white6));
        else
            gd.setColor(context.getResources().getColor(R.color.red_500_6));

        return  gd;
    }

    // |_________________________________________________________
    // |                        Avisos
    // |_________________________________________________________
    public Drawable go (Context context){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(4));
        gd.setColor(context.getResources().getColor(R.color.red_700));

        return  gd;
    }

    // |_________________________________________________________
    // |                        FrFragment
    // |_________________________________________________________
    public Drawable bgdialogfragment (Context context, int color){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(4));
        // The red stroke is fixed, while the fill comes from the color resource id.
        gd.setStroke(new DameDP().dp(2), context.getResources().getColor(R.color.red_700));
        gd.setColor(context.getResources().getColor(color));

        return  gd;
    }

    // |_________________________________________________________
    // |                        FrBorrar - Botones
    // |_________________________________________________________
    public Drawable botonYes (Context context, ImageView boton){

        // Side effects on the passed view: a tag of "idle" and a white tint.
        boton.setTag("idle");
        boton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        int colors[] = {
                context.getResources().getColor(R.color.lg200),
                context.getResources().getColor(R.color.lg800)
        };

        // A two-stop vertical gradient, from the first colour at the top to the second at the
        // bottom, clipped to an oval.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(new DameDP().dp(1), context.getResources().getColor(R.color.lg800));

        return  gd;
    }

    /**
     * Red counterpart of botonYes, with the same tag, white tint and one-unit stroke, over a
     * red200 to red800 gradient.
     */
    public Drawable botonNo (Context context, ImageView boton){

        boton.setTag("idle");
        boton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        int colors[] = {
                context.getResources().getColor(R.color.red200),
                context.getResources().getColor(R.color.red800)
        };

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(new DameDP().dp(1), context.getResources().getColor(R.color.red800));

        return  gd;
    }

    public Drawable botonYesP (Context context, ImageView boton){

        // Differs from botonYes in the tag "block", a tint from lg900 instead of white, an lg600
        // bottom stop and a stroke four units wide instead of one.
        boton.setTag("block");
        boton.setColorFilter(context.getResources().getColor(R.color.lg900), PorterDuff.Mode.SRC_IN);

        int colors[] = {
                context.getResources().getColor(R.color.lg200),
                context.getResources().getColor(R.color.lg600)
        };

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(new DameDP().dp(4), context.getResources().getColor(R.color.lg800));

        return  gd;
    }

    public Drawable botonNoP (Context context, ImageView boton){

        // Mirrors botonYesP using the red resources.
        boton.setTag("block");
        boton.setColorFilter(context.getResources().getColor(R.color.red900), PorterDuff.Mode.SRC_IN);

        int colors[] = {
                context.getResources().getColor(R.color.red200),
                context.getResources().getColor(R.color.red600)
        };

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(new DameDP().dp(4), context.getResources().getColor(R.color.red800));

        return  gd;
    }

    // |_________________________________________________________
    // |                        border
    // |_________________________________________________________
    public Drawable border (Context context, int color){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(new DameDP().dp(6));
        // Outline only: no fill colour is set, so whatever lies behind the view shows through.
        gd.setStroke(new DameDP().dp(1), context.getResources().getColor(color));

        return  gd;
    }

}
