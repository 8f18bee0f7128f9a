/*
 * Checks the deck from a loaded start through Fixture.deck. The tests keep or trash cards by tap
 * and swipe, and check the counter, size and trash labels and MainActivity.listaPapelera. They
 * also cover the pinch zoom, the end screen, sharing, leaving with a full trash and restoring the
 * trash after a restart. Image sizes are chosen so the labels come out to known numbers.
 */
package com.zaldario.andropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The deck of cards: what it shows, keeping, trashing, zoom, its end, sharing, leaving with a full
 * trash, and the trash kept across a restart.
 */
public class MazoTest extends Fixture {

    /**
     * The sizes give one MB label and one kB label. Trashing both makes 2345678 + 350000 = 2695678
     * bytes, shown as 2.70 MB.
     */
    private void tresImagenes() throws Exception {
        image("DCIM/Camera/grande.png", 2_345_678, 1);
        image("DCIM/Camera/media.png", 350_000, 2);
        image("Pictures/chica.png", 1000, 3);
    }

    @Test
    public void elMazoMuestraContadorCarpetaYTamano() throws Exception {
        tresImagenes();
        deck();
        assertEquals("1 de 3", text("sel_contador"));
        // The folder label is the last folder segment, Camera, not the full path.
        assertEquals("Camera", text("sel_nombref"));
        assertEquals("2.35 MB", text("sel_tamano"));
        assertEquals(phone.activity.getString(R.string.todas_las_carpetas), text("tcarpetas"));
        assertTrue(shown("controles"));
    }

    @Test
    public void cadaCartaMuestraSuImagenYUnGifVaAlWebView() throws Exception {
        // The gif holds only zero bytes, so the test checks that the card hands its path to the
        // web view, not that it plays.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "anim.gif"))) {
            out.write(new byte[5000]);
        }
        image("foto.png", 100, 1);
        deck();
        WebView web = (WebView) phone.topCard().findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(onPhone("anim.gif"), shadowOf(web).getLastLoadedUrl());

        phone.act("tap", "yes");
        ImageView imagen = (ImageView) phone.topCard().findViewById(R.id.card_image);
        // The fixture's PNG is 40x30 and small enough to decode at full width, so the bitmap is 40
        // wide.
        assertEquals(40, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void yesYDeslizarALaDerechaMantienen() throws Exception {
        tresImagenes();
        deck();
        phone.act("tap", "yes");
        assertEquals("2 de 3", text("sel_contador"));
        phone.act("swipe", "right");
        assertEquals("3 de 3", text("sel_contador"));
        // Keeping a card adds nothing to the trash.
        assertTrue(MainActivity.listaPapelera.isEmpty());
    }

    @Test
    public void noYDeslizarALaIzquierdaEnvianALaPapelera() throws Exception {
        tresImagenes();
        deck();
        phone.act("tap", "no");
        assertEquals(onPhone("DCIM/Camera/grande.png"), MainActivity.listaPapelera.get(0).getPath());
        // The trash label is the count, two spaces, then the total in MB with two decimals.
        assertEquals("1  (2.35 MB)", text("tpapelera"));
        assertEquals("2 de 3", text("sel_contador"));

        phone.act("swipe", "left");
        assertEquals(onPhone("DCIM/Camera/media.png"), MainActivity.listaPapelera.get(1).getPath());
        assertEquals("2  (2.70 MB)", text("tpapelera"));
    }

    @Test
    public void unSegundoDedoMuestraElZoomYSoltarVuelveAlMazo() throws Exception {
        tresImagenes();
        deck();
        // A second finger opens the zoom view with the card's image and hides the controls;
        // releasing brings them back.
        phone.act("pinch");
        assertTrue(shown("zoom"));
        assertFalse(shown("controles"));
        assertTrue(((ImageView) phone.find("zoom")).getDrawable() != null);

        phone.act("release");
        assertFalse(shown("zoom"));
        assertTrue(shown("controles"));
    }

    @Test
    public void alFinalDelMazoTegustaValoraYComparte() throws Exception {
        image("a.png", 100, 1);
        image("b.png", 200, 2);
        deck();
        phone.act("tap", "yes");
        assertFalse(shown("tegusta"));
        phone.act("tap", "yes");
        // Keeping the last card shows the end screen. The assertions also check that no "last"
        // preference has been stored.
        assertTrue(shown("tegusta"));
        assertFalse(shown("controles"));
        assertNull(prefs().getString("last", null));

        phone.act("tap", "bgusta");
        // bgusta opens the app's store page through the market scheme.
        assertEquals("market://details?id=com.zaldario.andropper", started().getDataString());
        phone.act("tap", "bcompartir");
        Intent envio = started();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(phone.activity.getText(R.string.sharemsg), envio.getCharSequenceExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void icoshareComparteLaAppAbreYComparteLaImagen() throws Exception {
        image("a.png", 100, 1);
        launch();
        phone.act("tap", "icoshare");
        // Before the deck has loaded, icoshare only shows a wait toast.
        assertEquals(phone.activity.getString(R.string.espera), ShadowToast.getTextOfLatestToast());

        // deck() starts a fresh phone with the permission given, so the image now has a MediaStore
        // id to build its content URI from.
        deck();
        String id = Qimages.listaImagenes.get(0).getId();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build();
        phone.act("tap", "icoshare", "tap", "compartir_app");
        assertEquals("text/plain", started().getType());
        phone.act("tap", "icoshare", "tap", "abrir_imagen");
        Intent abrir = started();
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals(uri, abrir.getData());
        phone.act("tap", "icoshare", "tap", "compartir_imagen");
        // Sharing the image goes through a chooser, so the stream sits in the wrapped intent.
        Intent envio = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, envio.getParcelableExtra(Intent.EXTRA_STREAM));
        // Choosing any entry closes the share menu.
        assertFalse(shown("compartir_app"));
    }

    @Test
    public void atrasConPapeleraOfreceIrALaPapeleraOSalir() throws Exception {
        tresImagenes();
        deck();
        // Going back with a non-empty trash shows the "tienes" dialog, and ir_papelera opens the
        // trash screen.
        phone.act("tap", "no", "back");
        assertTrue(shown("tienes"));
        phone.act("tap", "ir_papelera");
        assertTrue(shown("vaciar"));

        // Two backs return to that dialog, and salir finishes the activity.
        phone.act("back", "back", "tap", "salir");
        assertTrue(phone.activity.isFinishing());
    }

    @Test
    public void laPapeleraSeGuardaYSeRecuperaAlVolver() throws Exception {
        tresImagenes();
        deck();
        phone.act("tap", "no", "restart");
        // After a restart the trash is read back from storage; the wait lets the deck load.
        phone.idle(2500);
        assertEquals(1, MainActivity.listaPapelera.size());
        assertEquals(onPhone("DCIM/Camera/grande.png"), MainActivity.listaPapelera.get(0).getPath());
        assertEquals("1  (2.35 MB)", text("tpapelera"));
        // The trashed image is left out of the new deck.
        assertEquals("1 de 2", text("sel_contador"));
        // With grande left out of the deck, the first card is media.png: 350000 bytes, shown as
        // "350 kB".
        assertEquals("350 kB", text("sel_tamano"));
    }

    @Test
    public void deleteImageByPathBorraLaFilaYElArchivo() throws Exception {
        tresImagenes();
        deck();
        phone.activity.deleteImageByPath(phone.activity, onPhone("Pictures/chica.png"));
        assertFalse(new File(onPhone("Pictures/chica.png")).exists());
        assertTrue(phone.activity.deleteFileUsingDisplayName(phone.activity, onPhone("DCIM/Camera/media.png")));
        assertFalse(new File(onPhone("DCIM/Camera/media.png")).exists());
        // Only grande's MediaStore row remains, so both deletions removed the row as well as the
        // file.
        try (android.database.Cursor c = phone.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
