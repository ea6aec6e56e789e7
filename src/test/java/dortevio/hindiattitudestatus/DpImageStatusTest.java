/*
 * Drives the DP image screen against a loopback server that serves an eight-entry image index and
 * one PNG under eight paths. It then checks the rows, Picasso loading, saving, set-as, sharing,
 * the profile link and the ad rows. openRow builds the server and the list that most tests share,
 * and stop closes that server after each test, so every test must assign server first.
 */
package dortevio.hindiattitudestatus;

import static dortevio.hindiattitudestatus.Screens.chosen;
import static dortevio.hindiattitudestatus.Screens.savedJpeg;
import static dortevio.hindiattitudestatus.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import dortevio.hindiattitudestatus.IAS_DpImage.DpImageStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DpImageStatusTest {
    /**
     * Saved file names must match this: Name, eight digits, an underscore, six digits, then .jpg.
     */
    static final String JPEG_NAME = "Name\\d{8}_\\d{6}\\.jpg";

    HttpServer server;
    RecyclerView list;

    @After
    public void stop() {
        server.stop(0);
    }

    /** Eight rows, each with its own image URL on the test's server. */
    RecyclerView.ViewHolder openRow(int position) throws Exception {
        // serve sets firebase.database.url to this server's port, so it must run before the loop
        // below reads that property into each image URL.
        server = Screens.serve(Map.of());
        byte[] png = Files.readAllBytes(Path.of("stubs/sample/dp1.png"));
        // The leading "none":null child checks that a null entry yields no row: eight images must
        // give eight rows, not nine.
        StringBuilder json = new StringBuilder("{\"none\":null");
        for (int i = 0; i < 8; i++) {
            // Contexts added after the server has started are still served, and all eight paths
            // return the same PNG bytes.
            Screens.put(server, "/dp" + i + ".png", png);
            json.append(",\"k").append(i).append("\":{\"dp\":\"")
                    .append(System.getProperty("firebase.database.url")).append("/dp").append(i).append(".png\"}");
        }
        Screens.put(server, "/image.json", json.append('}').toString().getBytes());
        list = Screens.openList(DpImageStatus.class);
        return Screens.row(list, position);
    }

    static Drawable image(RecyclerView.ViewHolder row) {
        return ((ImageView) row.itemView.findViewById(R.id.image_status)).getDrawable();
    }

    @Test
    public void listsEachImageAndPicassoFillsItsRowAfterThePlaceholder() throws Exception {
        RecyclerView.ViewHolder row = openRow(0);
        assertEquals(8, list.getAdapter().getItemCount());
        // Until the download lands the row shows the ph placeholder. runUntil then pumps the main
        // looper until Picasso swaps it, and the 96-pixel width shows that the served PNG was
        // decoded rather than a resource.
        assertEquals(R.drawable.ph, shadowOf(image(row)).getCreatedFromResId());
        Screens.runUntil(() -> shadowOf(image(row)).getCreatedFromResId() != R.drawable.ph);
        assertEquals(96, ((BitmapDrawable) image(row)).getBitmap().getWidth());
    }

    @Test
    public void serverGoneLeavesListEmpty() throws Exception {
        // Starting the server and stopping it at once leaves the property pointing at a closed
        // port, so the read fails and the screen gets onCancelled.
        server = Screens.serve(Map.of());
        server.stop(0);
        Screens.assertFailedLoadLeavesListEmpty(DpImageStatus.class);
    }

    @Test
    public void saveWritesJpegAndKeepsEachSave() throws Exception {
        tap(openRow(1), R.id.btnSaveImage);
        // Saving row 2 a second later must add a second file beside the first one in
        // AttitudeDpImage.
        Screens.assertNextSaveKeepsEarlierFile(list, R.id.btnSaveImage, savedJpeg("AttitudeDpImage", JPEG_NAME));
    }

    @Test
    public void setAsWritesJpegAndOpensChooserForResult() throws Exception {
        tap(openRow(1), R.id.btnDp);
        Screens.assertSetAs(list, "AttitudeDpImage", JPEG_NAME);
    }

    @Test
    public void shareSendsImageWithPromotionalText() throws Exception {
        // The WhatsApp share button writes the same kind of JPEG as save. It then sends the file
        // through a chooser titled send, with the promotional text and the file's provider URI.
        tap(openRow(1), R.id.btnShareWhatsApp);
        File file = savedJpeg("AttitudeDpImage", JPEG_NAME);
        Intent send = chosen(Screens.screen(list).getNextStartedActivity(), "send");
        assertEquals("Follow Us On Instagram -> @sampleprofile", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Screens.providerUri(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void instaOpensProfileInViewer() throws Exception {
        tap(openRow(1), R.id.btnInsta);
        Screens.assertOpensProfile(list);
    }

    @Test
    public void rowsZeroAndSixShowOneAdEvenWhenRebound() throws Exception {
        openRow(0);
        // Rows 0 and 6 must carry the ad card and rows 1 and 7 must hide it, and rebinding must
        // not stack a second ad in the slot.
        Screens.assertAdRows(list);
    }
}
