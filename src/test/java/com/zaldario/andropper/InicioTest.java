/*
 * Checks the first launch on the simulated phone from Fixture. Each test launches with no
 * preferences, drives the screens with phone.act and then asserts on stored preferences, views
 * found and intents started. Waits of a few seconds let the intro finish before the next step.
 */
package com.zaldario.andropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The first launch: policy block, privacy link, theme, media permission, consent and ads, and the
 * switches stored on the way.
 */
public class InicioTest extends Fixture {

    @Test
    public void primerArranqueMuestraLaPoliticaYBpoliticaArrancaLaIntro() throws Exception {
        image("DCIM/a.png", 100, 1);
        launch();
        assertTrue(shown("bpolitica"));
        assertFalse(shown("permisos"));

        // The wait lets the intro end. Accepting stores politica as false, and the permission
        // block appears because no media permission was given yet.
        phone.act("tap", "bpolitica", "wait", "3000");
        assertFalse(prefs().getBoolean("politica", true));
        assertFalse(shown("bpolitica"));
        assertTrue(shown("permisos"));
    }

    @Test
    public void tpoliticaAbreLaPaginaDePrivacidad() throws Exception {
        launch();
        phone.act("tap", "tpolitica");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://apps.example/privacy.html", i.getDataString());
    }

    @Test
    public void elTemaSeGuardaYSeAplica() throws Exception {
        launch();
        // On a first launch TEMA is true. Tapping tema stores temaOscuro as false and repaints the
        // window background with basebg.
        assertTrue(MainActivity.TEMA);
        phone.act("tap", "tema");
        assertFalse(prefs().getBoolean("temaOscuro", true));
        assertFalse(MainActivity.TEMA);
        int claro = phone.activity.getResources().getColor(R.color.basebg);
        assertEquals(claro, ((ColorDrawable) phone.activity.getWindow().getDecorView().getBackground()).getColor());

        // After the intro, the same switch is the icotema icon, and tapping it turns TEMA back on.
        phone.act("tap", "bpolitica", "wait", "3000", "tap", "icotema");
        assertTrue(prefs().getBoolean("temaOscuro", false));
        assertTrue(MainActivity.TEMA);
    }

    @Test
    public void sinPermisoBconcederLoPideYConcedidoCargaLasImagenes() throws Exception {
        image("DCIM/a.png", 100, 1);
        launch();
        phone.act("tap", "bpolitica", "wait", "3000", "tap", "bconceder");
        String[] pedidos = shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions;
        // The full media permission is the first one asked for.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, pedidos[0]);

        // A denial keeps the block up, and granting afterwards loads the single image.
        phone.act("deny");
        assertTrue(shown("permisos"));
        phone.act("tap", "bconceder", "allow");
        assertFalse(shown("permisos"));
        assertEquals("1 de 1", text("sel_contador"));
    }

    @Test
    public void conAccesoSoloALasImagenesElegidasTambienCarga() throws Exception {
        image("DCIM/a.png", 100, 1);
        launch();
        phone.act("tap", "bpolitica", "wait", "3000", "tap", "bconceder");
        // The user lets the app see only the images picked: the partial access alone is granted.
        String[] pedidos = shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, pedidos[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedidos[1]);
        // The result callback is called by hand with 11 as the request code, the full permission
        // denied and the partial one granted. This matches what the shadow application was given.
        phone.activity.onRequestPermissionsResult(11, pedidos, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        phone.idle(1000);
        assertFalse(shown("permisos"));
        assertEquals("1 de 1", text("sel_contador"));

        // On the next launch the intro finds the same access.
        phone.act("restart", "wait", "3000");
        assertFalse(shown("permisos"));
        assertEquals("1 de 1", text("sel_contador"));
    }

    @Test
    public void elConsentimientoLlevaAlBanner() throws Exception {
        launch();
        assertFalse(shown("adView"));
        phone.act("tap", "bpolitica");
        // Consent finishes asynchronously, so this polls up to 100 times, idling 10 ms each, for
        // the banner.
        for (int i = 0; i < 100 && !shown("adView"); i++) {
            phone.idle(10);
        }
        assertTrue(shown("adView"));
    }

    @Test
    public void laActualizacionYLaValoracionNoRompenElArranque() throws Exception {
        image("DCIM/a.png", 100, 1);
        deck();
        phone.idle(5000);
        // The update check ran once the intro ended, and the store's absence broke nothing.
        assertNotNull(ReflectionHelpers.getField(phone.activity, "appUpdateManager"));
        assertFalse(phone.activity.isFinishing());
        assertEquals("1 de 1", text("sel_contador"));
    }

    @Test
    public void siniciarGuardaEncender() throws Exception {
        launch();
        // Each tap flips encender, first to true and then to false.
        phone.act("tap", "siniciar");
        assertTrue(prefs().getBoolean("encender", false));
        phone.act("tap", "siniciar");
        assertFalse(prefs().getBoolean("encender", true));
    }
}
