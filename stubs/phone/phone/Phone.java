/*
 * Stand-in for the phone that runs the app, over Robolectric: it keeps the phone's storage (a
 * copy of a folder, served by MediaStoreStandIn), launches MainActivity, and carries out a user's
 * actions, answering for the phone the permission and delete dialogs that Robolectric lacks.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaldario.andropper.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {

    public final File storage;
    public final MediaStoreStandIn mediaStore;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** Where each step's screenshot goes; null takes none. */
    public File shots;
    /** Whether each step prints what the screen shows. */
    public boolean verbose;

    private Object answeredPermission, answeredDelete;
    private int toastsSeen, step;

    /**
     * The phone's storage is a copy of folder, so that a run never deletes its input.
     */
    public Phone(File folder) throws IOException {
        storage = Files.createTempDirectory("phone-storage").toFile();
        Path from = folder.toPath();
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = storage.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Background work runs in place, so it is done before the next action.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mediaStore = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        mediaStore.scan(storage);
    }

    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        report("start");
    }

    /**
     * Carries out the actions in order; each takes its argument, where it has one, from the next
     * word.
     */
    public void act(String... words) {
        for (int i = 0; i < words.length; i++) {
            String action = words[i];
            switch (action) {
                case "tap": action += " " + words[++i]; tap(words[i]); break;
                case "swipe": action += " " + words[++i]; swipe(words[i].equals("right")); break;
                case "pinch": pinch(); break;
                case "release": release(); break;
                case "back": back(); break;
                case "wait": action += " " + words[++i]; idle(Long.parseLong(words[i])); break;
                case "allow": answer(true); break;
                case "deny": answer(false); break;
                case "restart": restart(); break;
                default: throw new IllegalArgumentException("unknown action: " + action);
            }
            report(action);
        }
    }

    /**
     * Runs the main looper, letting its clock run for ms, and lets other threads' posts arrive.
     */
    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on screen, the activity's first, then the dialogs over it. */
    public List<View> windows() {
        List<View> w = new ArrayList<>();
        w.add(activity.getWindow().getDecorView());
        for (Dialog d : dialogs()) w.add(d.getWindow().getDecorView());
        return w;
    }

    private List<Dialog> dialogs() {
        List<Dialog> l = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) l.add(d);
            }
        }
        return l;
    }

    /**
     * The shown view of that id name in the top window (a dialog covers what lies under it), the
     * last in drawing order.
     */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = windows();
        List<View> found = new ArrayList<>();
        collect(windows.get(windows.size() - 1), id, found);
        if (found.isEmpty()) throw new IllegalStateException("no view " + idName + " on screen");
        return found.get(found.size() - 1);
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    public void tap(String idName) {
        View v = find(idName);
        if (!v.isClickable()) throw new IllegalStateException(idName + " takes no tap");
        v.performClick();
        idle(1000);
    }

    public View topCard() {
        ViewGroup cards = (ViewGroup) find("swipeable_cards_container");
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    /**
     * A drag of the top card, through its own touch listener, over 60% of the screen's width.
     */
    public void swipe(boolean right) {
        View card = topCard();
        float x = card.getWidth() / 2F, y = card.getHeight() / 2F;
        float dx = activity.getResources().getDisplayMetrics().widthPixels * 0.6F * (right ? 1 : -1);
        long t = SystemClock.uptimeMillis();
        touch(card, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            touch(card, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        touch(card, MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(1000);
    }

    private long pinchStart;

    /** One finger down on the top card, then a second one. */
    public void pinch() {
        View card = topCard();
        float x = card.getWidth() / 2F, y = card.getHeight() / 2F;
        pinchStart = SystemClock.uptimeMillis();
        touch(card, MotionEvent.obtain(pinchStart, pinchStart, MotionEvent.ACTION_DOWN, x, y, 0));
        touch(card, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y));
        idle(100);
    }

    /** Both fingers up. */
    public void release() {
        View card = topCard();
        float x = card.getWidth() / 2F, y = card.getHeight() / 2F;
        touch(card, twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y));
        touch(card, MotionEvent.obtain(pinchStart, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private MotionEvent twoFingers(int action, float x, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * 100;
            coords[i].y = y;
        }
        return MotionEvent.obtain(pinchStart, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View v, MotionEvent e) {
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Back closes the dialog on top, if one shows; else it goes to the activity. */
    public void back() {
        List<Dialog> d = dialogs();
        if (!d.isEmpty()) d.get(d.size() - 1).onBackPressed();
        else activity.onBackPressed();
        idle(1000);
    }

    /**
     * Answers the dialog the app asked for last: the delete confirmation (on allow its uris are
     * deleted, then RESULT_OK comes back) or the media permission.
     */
    public void answer(boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentSenderRequest delete = shadow.getLastIntentSenderRequest();
        ShadowActivity.PermissionsRequest permission = shadow.getLastRequestedPermission();
        if (delete != null && delete != answeredDelete) {
            answeredDelete = delete;
            if (allow) {
                for (Uri uri : MediaStoreStandIn.urisOf(mediaStore.lastRequest)) {
                    mediaStore.delete(uri, null, null);
                }
            }
            shadow.callOnActivityResult(delete.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        } else if (permission != null && permission != answeredPermission) {
            answeredPermission = permission;
            int[] results = new int[permission.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.requestedPermissions);
            activity.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, results);
        } else {
            throw new IllegalStateException("the app asked for nothing");
        }
        idle(1000);
    }

    /** Closes the app and opens it again; its files and preferences stay. */
    public void restart() {
        controller.pause().stop().destroy();
        start();
    }

    /** Prints what the screen shows and takes its screenshot, where asked to. */
    private void report(String action) {
        step++;
        if (verbose) {
            System.out.println("== " + step + ". " + action);
            for (View w : windows()) texts(w);
            List<String> tags = new ArrayList<>();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && f.getTag() != null) tags.add(f.getTag());
            }
            if (!tags.isEmpty()) System.out.println("  fragments: " + String.join(", ", tags));
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  intent: " + describe(i));
            }
        }
        if (shots != null) screenshot(new File(shots, String.format("%02d.png", step)));
    }

    private void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + activity.getResources().getResourceEntryName(v.getId()) + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) s.append(" data=").append(i.getData());
        if (i.getType() != null) s.append(" type=").append(i.getType());
        if (i.hasExtra(Intent.EXTRA_TEXT)) s.append(" text=").append(i.getCharSequenceExtra(Intent.EXTRA_TEXT));
        if (i.hasExtra(Intent.EXTRA_STREAM)) s.append(" stream=").append((Object) i.getParcelableExtra(Intent.EXTRA_STREAM));
        if (i.hasExtra(Intent.EXTRA_INTENT)) s.append(" of: ").append(describe(i.getParcelableExtra(Intent.EXTRA_INTENT)));
        return s.toString();
    }

    /** The activity's window with the dialogs drawn over it, as the screen shows them. */
    private void screenshot(File file) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            boolean bottom = (d.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2F, bottom ? decor.getHeight() - dv.getHeight() : (decor.getHeight() - dv.getHeight()) / 2F);
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
