/*
 * Tests the text status screen against a loopback server that answers /image_status.json with a
 * JSON array of status objects. Each test starts the server through serve or openRow, and stop
 * closes it afterwards; openRow also opens the list and returns one laid-out row. The tests cover
 * the window setup and top ad, parsing and failed loads, and each row button: background colour,
 * copy, share, profile link, WhatsApp, set-as, save and the ad rows.
 */
package dortevio.hindiattitudestatus;

import static dortevio.hindiattitudestatus.Screens.chosen;
import static dortevio.hindiattitudestatus.Screens.savedJpeg;
import static dortevio.hindiattitudestatus.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import dortevio.hindiattitudestatus.IAS_AttitudeStatus.StatusList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusListTest {
    /**
     * Kept in sorted order, because the listing test compares them with the shown texts only after
     * sorting those.
     */
    static final String[] TEXTS = {"s0", "s1", "s2", "s3", "s4", "s5", "s6", "s7"};

    /**
     * Assigned by serve in every test, and stopped by stop after each one.
     */
    HttpServer server;
    RecyclerView list;

    @After
    public void stop() {
        server.stop(0);
    }

    void serve(String body) throws Exception {
        server = Screens.serve(Map.of("/image_status.json", body.getBytes()));
    }

    RecyclerView.ViewHolder openRow(int position) throws Exception {
        // The leading null element must be skipped, leaving exactly the eight statuses as rows.
        serve("[null, {\"status\":\"s0\"}, {\"status\":\"s1\"}, {\"status\":\"s2\"}, {\"status\":\"s3\"},"
                + " {\"status\":\"s4\"}, {\"status\":\"s5\"}, {\"status\":\"s6\"}, {\"status\":\"s7\"}]");
        list = Screens.openList(StatusList.class);
        return Screens.row(list, position);
    }

    static String text(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void opensFullScreenWithTopAdThenHidesLoadingViews() throws Exception {
        // An empty array loads no rows, so this test sees only the window flags, the top ad and
        // the loading views hiding after 1500 ms.
        serve("[]");
        Activity activity = Robolectric.buildActivity(StatusList.class).setup().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Screens.assertTopAdThenLoadingViewsHide(activity);
    }

    @Test
    public void listsEachStatusOnceSkippingNullChildren() throws Exception {
        openRow(0);
        assertEquals(TEXTS.length, list.getAdapter().getItemCount());
        String[] shown = new String[TEXTS.length];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = text(Screens.row(list, i));
        }
        // Sorting makes the check independent of row order, while it still fails on a missing or
        // repeated status.
        Arrays.sort(shown);
        assertArrayEquals(TEXTS, shown);
    }

    @Test
    public void answerThatIsNotJsonLeavesListEmpty() throws Exception {
        // The body parses as the bare word not, which the database reader rejects as unquoted. The
        // listener therefore gets onCancelled and no adapter is set.
        serve("not json");
        Screens.assertFailedLoadLeavesListEmpty(StatusList.class);
    }

    @Test
    public void tappingTextPaintsRandomOpaqueBackground() throws Exception {
        RecyclerView.ViewHolder row = openRow(1);
        int before = ((ColorDrawable) row.itemView.findViewById(R.id.txt).getBackground()).getColor();
        tap(row, R.id.txt);
        int after = ((ColorDrawable) row.itemView.findViewById(R.id.txt).getBackground()).getColor();
        // The new colour must be fully opaque, with alpha 255, and must differ from the row's
        // starting background colour.
        assertEquals(255, Color.alpha(after));
        assertNotEquals(before, after);
    }

    @Test
    public void copyPutsTextOnClipboardAndToasts() throws Exception {
        RecyclerView.ViewHolder row = openRow(1);
        tap(row, R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) list.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(row), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTextThroughChooser() throws Exception {
        RecyclerView.ViewHolder row = openRow(1);
        tap(row, R.id.btnShare);
        Intent send = chosen(Screens.screen(list).getNextStartedActivity(), "Share link!");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(row), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instaOpensProfileInViewer() throws Exception {
        tap(openRow(1), R.id.btnInsta);
        Screens.assertOpensProfile(list);
    }

    @Test
    public void whatsappWithoutTheAppDoesNothing() throws Exception {
        RecyclerView.ViewHolder row = openRow(1);
        // With activity checking on, starting an intent that no installed app resolves throws
        // instead of being recorded. The test therefore passes only if the tap returns without
        // throwing and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(row, R.id.btnWhatsapp);
        assertNull(Screens.screen(list).getNextStartedActivity());
    }

    @Test
    public void setAsWritesJpegAndOpensChooserForResult() throws Exception {
        tap(openRow(1), R.id.btnDp);
        // Set-as writes into the Attitude Status Image folder, under Attitude followed by eight
        // digits, an underscore and six digits.
        Screens.assertSetAs(list, "Attitude Status Image", "Attitude\\d{8}_\\d{6}\\.jpg");
    }

    @Test
    public void saveWritesJpegSendsItWithTextAndKeepsEachSave() throws Exception {
        RecyclerView.ViewHolder row = openRow(1);
        tap(row, R.id.btnSave);
        File file = savedJpeg("Attitude Status Image", "Attitude\\d{8}_\\d{6}\\.jpg");
        Intent send = chosen(Screens.screen(list).getNextStartedActivity(), "send");
        // Save both writes the JPEG and sends it through a chooser titled send, with the shown
        // status text as the subject.
        assertEquals(text(row), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Screens.providerUri(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Screens.assertNextSaveKeepsEarlierFile(list, R.id.btnSave, file);
    }

    @Test
    public void saveWithStorageNotMountedWritesNothing() throws Exception {
        RecyclerView.ViewHolder row = openRow(1);
        // Storage is unmounted only after the list has opened. openList emptied storage
        // beforehand, so the folder can exist afterwards only if the save wrote despite the state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(row, R.id.btnSave);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Attitude Status Image").exists());
    }

    @Test
    public void rowsZeroAndSixShowOneAdEvenWhenRebound() throws Exception {
        openRow(0);
        // Rows 0 and 6 show one ad even after a rebind, and rows 1 and 7 hide the card.
        Screens.assertAdRows(list);
    }
}
