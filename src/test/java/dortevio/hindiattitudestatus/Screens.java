package dortevio.hindiattitudestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Opens the screens against a loopback server, as the app runs them, and reads what they did. */
public class Screens {
    static Path storage;

    /** Serves each path's bytes on loopback and points the database at the server. */
    public static HttpServer serve(Map<String, byte[]> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        files.forEach((path, body) -> put(server, path, body));
        server.start();
        System.setProperty("firebase.database.url", "http://localhost:" + server.getAddress().getPort());
        return server;
    }

    static void put(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the screen, with external storage mounted and empty, and waits until its list has rows. */
    public static RecyclerView openList(Class<? extends Activity> screen) throws Exception {
        // FileProvider keeps the storage root it first saw, so every test uses the same one.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        try (Stream<Path> files = Files.walk(storage)) {
            files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(storage)).forEach(file -> file.toFile().delete());
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.recyclerview1);
        runUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The laid-out row at the position, scrolled into view. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    static void tap(RecyclerView.ViewHolder row, int id) {
        row.itemView.findViewById(id).performClick();
    }

    static ShadowActivity screen(RecyclerView list) {
        return shadowOf((Activity) list.getContext());
    }

    /** The intent inside a chooser with that title. */
    static Intent chosen(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The one JPEG in the folder under external storage. */
    static File savedJpeg(String folder, String pattern) throws IOException {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(pattern));
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        return files[0];
    }

    /** A save from another row, a second later, writes a file of its own and keeps the earlier one. */
    static void assertNextSaveKeepsEarlierFile(RecyclerView list, int saveButton, File earlier) throws InterruptedException {
        Thread.sleep(1000);
        tap(row(list, 2), saveButton);
        assertTrue(earlier.exists());
        assertEquals(2, earlier.getParentFile().list().length);
    }

    /** The content URI that the app's FileProvider gives the file. */
    static Uri providerUri(File file) {
        return Uri.parse("content://dortevio.hindiattitudestatus.provider/external/"
                + Uri.encode(file.getParentFile().getName()) + "/" + file.getName());
    }

    /** Set as wrote the folder's JPEG and opened the "Set As" chooser on it, for result 200. */
    static void assertSetAs(RecyclerView list, String folder, String pattern) throws IOException {
        File file = savedJpeg(folder, pattern);
        ShadowActivity.IntentForResult started = screen(list).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        Intent attach = chosen(started.intent, "Set As");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(providerUri(file), attach.getData());
    }

    /** Insta opened the profile link in a viewer. */
    static void assertOpensProfile(RecyclerView list) {
        Intent view = screen(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://social.example/sampleprofile/"), view.getData());
    }

    /** Rows 0 and 6 show the ad card with one ad, even when bound again; rows 1 and 7 hide it. */
    static void assertAdRows(RecyclerView list) {
        for (int position : new int[] {0, 1, 6, 7}) {
            RecyclerView.ViewHolder row = row(list, position);
            View card = row.itemView.findViewById(R.id.adCard);
            FrameLayout slot = row.itemView.findViewById(R.id.native_ad_container2);
            assertEquals("row " + position, position % 6 == 0, card.getVisibility() == View.VISIBLE);
            if (position % 6 == 0) {
                list.getAdapter().onBindViewHolder(row, position);
                assertEquals(1, slot.getChildCount());
                assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());
                assertEquals(View.GONE, row.itemView.findViewById(R.id.banner2).getVisibility());
            }
        }
    }

    /** A screen whose load fails keeps its top ad, hides its loading views and lists nothing. */
    static void assertFailedLoadLeavesListEmpty(Class<? extends Activity> screen) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        Thread.sleep(500);
        assertTopAdThenLoadingViewsHide(activity);
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview1)).getAdapter());
    }

    /** The slot above the list holds one ad, and the loading views hide 1500 ms after the start. */
    static void assertTopAdThenLoadingViewsHide(Activity activity) {
        FrameLayout slot = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, slot.getChildCount());
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtfetch).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, activity.findViewById(R.id.pro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtfetch).getVisibility());
    }
}
