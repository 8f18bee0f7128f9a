package com.zaldario.andropper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import phone.Phone;

/**
 * Shared by the tests: a phone whose storage holds the images a test writes, and the app launched
 * on it as the phone launches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Fixture {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File folder;
    protected Phone phone;

    @Before
    public void storage() throws IOException {
        folder = tmp.newFolder("storage");
    }

    /**
     * Writes a PNG at folder/path, padded to size bytes, modified at the given second.
     */
    protected void image(String path, int size, long modified) throws IOException {
        File f = new File(folder, path);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            long left = size - out.getChannel().position();
            if (left > 0) out.write(new byte[(int) left]);
        }
        f.setLastModified(modified * 1000);
    }

    /** The path an image of the test's folder has on the phone. */
    protected String onPhone(String path) {
        return new File(phone.storage, path).getAbsolutePath();
    }

    /** A first launch: no preferences and no media permission yet. */
    protected Phone launch() throws IOException {
        phone = new Phone(folder);
        phone.start();
        return phone;
    }

    /** A later launch: policy and tips seen, the media permission given, the deck loaded. */
    protected Phone deck() throws IOException {
        prefs().edit().putBoolean("politica", false).putBoolean("indicaciones", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        launch();
        phone.idle(2500);
        return phone;
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Andropper", 0);
    }

    protected String text(String idName) {
        return ((TextView) phone.find(idName)).getText().toString();
    }

    protected boolean shown(String idName) {
        try {
            phone.find(idName);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    protected Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
