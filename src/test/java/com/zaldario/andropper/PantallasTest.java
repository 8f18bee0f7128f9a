/*
 * Checks the screens and dialogs opened over a loaded deck. Each test drives them with phone.act
 * and then reads stored preferences, list adapters, labels and the fragments left in the manager.
 * Deleting the trash is covered twice: once on the current SDK, which asks the system, and once
 * with SDK_INT forced to Q, which deletes directly.
 */
package com.zaldario.andropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens and dialogs over the deck: tips, selector, trash, emptying it, our apps, the
 * message dialog and the store button.
 */
public class PantallasTest extends Fixture {

    @Test
    public void lasIndicacionesRecorrenSeisPasosYSeGuardan() throws Exception {
        image("a.png", 100, 1);
        deck();
        // deck() stored indicaciones as false, so removing it makes the tips show again after the
        // restart.
        prefs().edit().remove("indicaciones").commit();
        phone.act("restart", "wait", "2500");
        String[] tips = {"tip1", "tip2", "tip3", "tip4", "tip5", "tip6"};
        // Each tap of betiqueta moves to the next of the six tips. After the last one the
        // preference is stored and the fragment is removed.
        for (String tip : tips) {
            int id = phone.activity.getResources().getIdentifier(tip, "string", phone.activity.getPackageName());
            assertEquals(phone.activity.getString(id), text("tetiqueta"));
            phone.act("tap", "betiqueta");
        }
        assertFalse(prefs().getBoolean("indicaciones", true));
        assertNull(phone.activity.getSupportFragmentManager().findFragmentByTag("indicaciones"));
    }

    @Test
    public void elSelectorGuardaCarpetasYOrdenYRecargaSoloEsas() throws Exception {
        image("DCIM/Camera/a.png", 300, 1);
        image("DCIM/Camera/b.png", 100, 2);
        image("Pictures/c.png", 200, 3);
        deck();
        phone.act("tap", "sel_carpetas", "tap", "tamano_asc");
        // Ascending size is stored as orden 1.
        assertEquals(1, prefs().getInt("orden", -1));

        ListView carpetas = (ListView) phone.find("carpetas");
        // There are three rows: "all folders" plus the two folders that hold images.
        assertEquals(3, carpetas.getAdapter().getCount());
        // Row 1 is DCIM/Camera/, the first folder after "all folders".
        carpetas.getChildAt(1).findViewById(R.id.cb_carpeta).performClick();
        phone.act("tap", "ver");
        // The folder is stored as a path relative to storage, with a trailing slash.
        assertEquals("DCIM/Camera/", prefs().getString("carpeta", null));
        assertEquals("1 de 2", text("sel_contador"));
        // Ascending size puts b.png first. Its 100 bytes are 0.1 kB, which "%.0f" rounds to "0
        // kB".
        assertEquals("0 kB", text("sel_tamano"));
        assertEquals(onPhone("DCIM/Camera/b.png"), Qimages.listaImagenes.get(0).getPathAbsoluto());
        assertEquals("DCIM/Camera/", text("tcarpetas"));
    }

    @Test
    public void laPapeleraListaLasImagenesYRecuperarLasSaca() throws Exception {
        image("a.png", 300_000, 1);
        image("b.png", 200_000, 2);
        deck();
        phone.act("tap", "no", "tap", "no", "tap", "sel_papelera");
        RecyclerView rv = (RecyclerView) phone.find("rv");
        assertEquals(2, rv.getAdapter().getItemCount());
        // Both trash items are laid out as children of the grid.
        assertEquals(2, rv.getChildCount());

        // A second tap while the first removal is still under way takes out nothing more.
        View recuperar = phone.find("recuperar");
        recuperar.performClick();
        recuperar.performClick();
        phone.idle(1000);
        assertEquals(1, MainActivity.listaPapelera.size());
        // The remaining image is 300000 bytes, and the trash label keeps MB even below 1 MB: "0.30
        // MB".
        assertEquals("1  (0.30 MB)", text("tpapelera"));
        phone.act("tap", "recuperar");
        assertTrue(MainActivity.listaPapelera.isEmpty());
        assertEquals(phone.activity.getString(R.string.vacia), text("tpapelera"));
        // An empty trash shows the vacia text and takes the grid away.
        assertFalse(shown("rv"));
    }

    @Test
    public void vaciarPideAlSistemaBorrarYFrFinMuestraLoLiberado() throws Exception {
        image("a.png", 2_500_000, 1);
        image("b.png", 100, 2);
        deck();
        phone.act("tap", "no", "tap", "sel_papelera", "tap", "vaciar");
        ShadowActivity.IntentSenderRequest pedido = shadowOf(phone.activity).getLastIntentSenderRequest();
        // On this SDK, emptying the trash asks the system through an IntentSender request; the
        // test checks it carries 666 as the request code.
        assertEquals(666, pedido.requestCode);

        phone.act("allow");
        assertFalse(new File(onPhone("a.png")).exists());
        // Only the phone's copy is deleted; the test folder's original stays.
        assertTrue(new File(folder, "a.png").exists());
        assertTrue(MainActivity.listaPapelera.isEmpty());
        assertEquals(phone.activity.getString(R.string.vacia), text("tpapelera"));
        assertNotNull(phone.activity.getSupportFragmentManager().findFragmentByTag("fin"));
        // 2500000 bytes is 2.50 MB. The size of b.png, which is still in the deck, is not counted.
        assertEquals("Has liberado 2.50 MB", text("tliberado"));

        // bfin removes the "fin" fragment and the deck controls come back.
        phone.act("tap", "bfin");
        assertNull(phone.activity.getSupportFragmentManager().findFragmentByTag("fin"));
        assertTrue(shown("controles"));
    }

    @Test
    public void antesDeAndroid11VaciarBorraSinPreguntarYFrFinMuestraLoLiberado() throws Exception {
        image("a.png", 2_500_000, 1);
        image("b.png", 100, 2);
        deck();
        phone.act("tap", "no", "tap", "sel_papelera");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q to take the path that deletes without a system request. The
        // finally block restores it so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            phone.act("tap", "vaciar");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(phone.activity).getLastIntentSenderRequest());
        assertFalse(new File(onPhone("a.png")).exists());
        assertTrue(MainActivity.listaPapelera.isEmpty());
        assertEquals(phone.activity.getString(R.string.vacia), text("tpapelera"));
        assertEquals("Has liberado 2.50 MB", text("tliberado"));
    }

    @Test
    public void iappsAbreLasTresTiendas() throws Exception {
        deck();
        String[] apps = {"app1", "app2", "app3"};
        List<String> abiertas = new ArrayList<>();
        for (String app : apps) {
            // Each entry opens its own page, and the dialog is closed after each choice.
            phone.act("tap", "iapps", "tap", app);
            abiertas.add(started().getDataString());
        }
        assertEquals(List.of("http://apps.example/ancleaner", "http://apps.example/anspeeder", "http://apps.example/anflasher"), abiertas);
        assertFalse(shown("ourapps"));
    }

    @Test
    public void frMsgBienvenidaAceptaYSalirAvisaConSi() throws Exception {
        deck();
        // The "apartado" argument picks which message FrMsg shows.
        FrMsg bienvenida = new FrMsg();
        Bundle b = new Bundle();
        b.putString("apartado", "bienvenida");
        bienvenida.setArguments(b);
        bienvenida.show(phone.activity.getSupportFragmentManager(), "msg");
        phone.idle(100);
        assertEquals(phone.activity.getString(R.string.bienvenido), text("tdes"));
        phone.act("tap", "aceptar");
        assertFalse(shown("tdes"));

        List<String> oido = new ArrayList<>();
        FrMsg salir = new FrMsg();
        Bundle s = new Bundle();
        s.putString("apartado", "salir");
        salir.setArguments(s);
        // The listener records what the dialog reports, and si reports "salir".
        salir.setMyCustomListener(oido::add);
        salir.show(phone.activity.getSupportFragmentManager(), "msg");
        phone.idle(100);
        assertEquals(phone.activity.getString(R.string.confirm), text("tdes"));
        phone.act("tap", "si");
        assertEquals(List.of("salir"), oido);
    }

    @Test
    public void openMarketClickListenerAbreLaFichaDeLaTienda() throws Exception {
        deck();
        // The listener is called directly, with no dialog and 0 as the button index.
        new OpenMarketClickListener(phone.activity).onClick(null, 0);
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.zaldario.andropper", i.getDataString());
    }
}
