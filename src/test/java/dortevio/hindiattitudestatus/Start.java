/*
 * Runs the app under Robolectric. It asks the package manager for this package's launcher
 * activities and opens the one whose class name ends with the -Dscreen value. It then prints the
 * adapter's row count and the text of each laid-out row, and prints image rows only after their
 * placeholder has been replaced by the loaded picture.
 */
package dortevio.hindiattitudestatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the app here. Opens the launcher screen named by -Dscreen as the
 * manifest declares it, waits for its list and prints the rows it shows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // Without -Dscreen the suffix becomes ".null", so nothing matches and the loop ends in
            // the exception below.
            if (entry.activityInfo.name.endsWith("." + System.getProperty("screen"))) {
                RecyclerView list = Screens.openList(Class.forName(entry.activityInfo.name).asSubclass(Activity.class));
                System.out.println(entry.activityInfo.name + ": " + list.getAdapter().getItemCount() + " rows");
                // getChildCount covers only the rows laid out on screen, which can be fewer than
                // the adapter's count printed above.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView text = list.getChildAt(i).findViewById(R.id.txt);
                    ImageView image = list.getChildAt(i).findViewById(R.id.image_status);
                    if (image != null) {
                        // Each image row waits, for five seconds at most, until its drawable no
                        // longer comes from the ph resource.
                        Screens.runUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ph);
                    }
                    System.out.println("row " + i + ": " + (text != null ? text.getText() : "image loaded"));
                }
                // Returning after the first match means the exception is reached only when no
                // launcher screen matched.
                return;
            }
        }
        throw new IllegalArgumentException("no launcher screen named " + System.getProperty("screen"));
    }
}
