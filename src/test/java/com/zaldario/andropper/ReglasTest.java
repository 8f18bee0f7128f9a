package com.zaldario.andropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import phone.Phone;

/**
 * The rules the jobs rest on: Qimages' order, folders, trash and resume point; the selector's
 * choices; the trash file; and an image that can't be decoded.
 */
public class ReglasTest extends Fixture {

    /**
     * Runs the load synchronously with a no-op output and returns the file names of the images it
     * left in the static Qimages.listaImagenes, in the order it kept.
     */
    private List<String> carga(String carpetas) {
        new Qimages(output -> { }, RuntimeEnvironment.getApplication(), null, carpetas).doInBackground();
        List<String> nombres = new ArrayList<>();
        for (ListaImagenes i : Qimages.listaImagenes) nombres.add(new File(i.getPathAbsoluto()).getName());
        return nombres;
    }

    @Test
    public void qimagesOrdenaPorLosCuatroOrdenes() throws Exception {
        image("A/tres.png", 3000, 20);
        image("A/uno.png", 1000, 30);
        image("A/dos.png", 2000, 10);
        phone = new Phone(folder);
        // Reading the expectations against image's arguments: order 0 sorts by the first number
        // descending (3000, 2000, 1000), order 1 ascending, order 2 by the second number
        // descending (30, 20, 10), and order 3 ascending.
        List<List<String>> esperados = Arrays.asList(
                Arrays.asList("tres.png", "dos.png", "uno.png"),
                Arrays.asList("uno.png", "dos.png", "tres.png"),
                Arrays.asList("uno.png", "tres.png", "dos.png"),
                Arrays.asList("dos.png", "tres.png", "uno.png"));
        for (int orden = 0; orden < 4; orden++) {
            prefs().edit().putInt("orden", orden).commit();
            assertEquals(esperados.get(orden), carga(""));
        }
    }

    @Test
    public void qimagesFiltraCarpetasYDejaFueraLaPapelera() throws Exception {
        image("A/a.png", 3000, 1);
        image("B/b.png", 2000, 1);
        image("C/c.png", 1000, 1);
        image("A/papelera.png", 500, 1);
        phone = new Phone(folder);
        // The trash list is static and outlives a test, so it is cleared before being filled here
        // and cleared again at the end.
        MainActivity.listaPapelera.clear();
        MainActivity.listaPapelera.add(new ListaPapelera(Uri.parse("content://media/external/images/media/9"), 500L, onPhone("A/papelera.png")));

        // "---" separates the chosen folders; papelera.png sits in A but is left out because it is
        // in the trash.
        assertEquals(Arrays.asList("a.png", "b.png"), carga("A/---B/"));
        assertEquals(Arrays.asList("c.png"), carga("C/"));
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), carga(""));
        // Folders come from all images, the trashed ones too.
        HashSet<String> carpetas = new HashSet<>();
        for (ListaCarpetas c : Qimages.listaCarpetas) carpetas.add(c.getPathAbsoluto());
        assertEquals(new HashSet<>(Arrays.asList("A/", "B/", "C/")), carpetas);
        MainActivity.listaPapelera.clear();
    }

    @Test
    public void qimagesReanudaEnLastYAjusteCuentaLasSaltadas() throws Exception {
        image("a.png", 3000, 1);
        image("b.png", 2000, 1);
        image("c.png", 1000, 1);
        deck();
        // Resuming at c.png means a.png and b.png are skipped: one image is left, AJUSTE counts
        // the 2 skipped, and the counter shows 2 + 1 = 3 of 3.
        prefs().edit().putString("last", onPhone("c.png")).commit();
        phone.act("restart", "wait", "2500");
        assertEquals(1, Qimages.listaImagenes.size());
        assertEquals(2, Qimages.AJUSTE);
        assertEquals("3 de 3", text("sel_contador"));
    }

    @Test
    public void elSelectorTodasFrenteACarpetasYNadaMarcadoAvisa() throws Exception {
        image("A/a.png", 100, 1);
        image("B/b.png", 100, 1);
        prefs().edit().putString("carpeta", "A/---B/").commit();
        deck();
        // The two saved folders give a count of 2.
        assertEquals("2 " + phone.activity.getString(R.string.carpetas2), text("tcarpetas"));
        phone.act("tap", "sel_carpetas");
        ListView carpetas = (ListView) phone.find("carpetas");
        // Saved folders come checked, "all folders" does not.
        assertFalse(cb(carpetas, 0));
        assertTrue(cb(carpetas, 1) && cb(carpetas, 2));

        // Checking "all folders" clears the others and stores the empty choice.
        carpetas.getChildAt(0).findViewById(R.id.cb_carpeta).performClick();
        // Lets the posted work from the click run before the other boxes are read.
        phone.idle(100);
        assertFalse(cb(carpetas, 1) || cb(carpetas, 2));
        phone.act("tap", "ver");
        assertEquals("", prefs().getString("carpeta", null));
        assertEquals(phone.activity.getString(R.string.todas_las_carpetas), text("tcarpetas"));

        phone.act("tap", "sel_carpetas");
        carpetas = (ListView) phone.find("carpetas");
        // Unchecking "all folders" leaves nothing checked, so tapping ver shows a toast and the
        // dialog stays open.
        carpetas.getChildAt(0).findViewById(R.id.cb_carpeta).performClick();
        phone.act("tap", "ver");
        assertEquals(phone.activity.getString(R.string.elige_al_menos_una_carpeta), ShadowToast.getTextOfLatestToast());
        assertTrue(shown("ver"));
    }

    /**
     * Index i counts the list's laid-out children, so it only reaches rows on screen.
     */
    private static boolean cb(ListView l, int i) {
        return ((android.widget.CheckBox) l.getChildAt(i).findViewById(R.id.cb_carpeta)).isChecked();
    }

    @Test
    public void unaPapeleraDatIlegibleDejaLaPapeleraVacia() throws Exception {
        image("a.png", 100, 1);
        Context app = RuntimeEnvironment.getApplication();
        // Writes text where the trash list is expected in the cache dir, so reading it fails.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "papelera.dat"))) {
            out.write("no es una lista".getBytes());
        }
        deck();
        assertTrue(MainActivity.listaPapelera.isEmpty());
        assertEquals(app.getString(R.string.vacia), text("tpapelera"));
        assertEquals("1 de 1", text("sel_contador"));
    }

    @Test
    public void cargaImagenConUnArchivoQueNoEsImagenNoRompe() throws Exception {
        File roto = new File(folder, "roto.png");
        try (FileOutputStream out = new FileOutputStream(roto)) {
            out.write("no es un png".getBytes());
        }
        // Building the phone makes background tasks run in place.
        phone = new Phone(folder);
        ImageView vista = new ImageView(RuntimeEnvironment.getApplication());
        List<Object> salida = new ArrayList<>();
        // The executor runs the task on this thread, and idle then drains what it posted: the
        // output hears exactly once, with null, and the view gets a drawable with no bitmap.
        new CargaImagen(salida::add, roto.getPath(), vista, 100, 100, true, "image/png", false).executeOnExecutor(Runnable::run);
        phone.idle(10);
        assertEquals(1, salida.size());
        assertNull(salida.get(0));
        assertNull(((BitmapDrawable) vista.getDrawable()).getBitmap());
    }
}
