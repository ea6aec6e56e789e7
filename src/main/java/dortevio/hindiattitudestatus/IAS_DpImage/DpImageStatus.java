/*
 * Shows pictures whose URLs come from the "image" node of Firebase Realtime Database, in a
 * shuffled vertical list. onCreate makes the window full-screen, finds the views, starts the
 * listener and schedules the loading views to hide. Every delivery refills the shared dpList and
 * attaches a new DpImageAdapter over it.
 */
package dortevio.hindiattitudestatus.IAS_DpImage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dortevio.hindiattitudestatus.R;
import dortevio.hindiattitudestatus.ads.AdHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DpImageStatus extends AppCompatActivity {
    
    RecyclerView recyclerView;
    TextView fetchText;
    ProgressBar progressBar;
    /**
     * Shared with each adapter built below, and cleared and refilled in place on each delivery.
     */
    List<DpImageItem> dpList = new ArrayList<>();

    private void loadDataFromFirebase() {
        // The listener fires with the current data and again after each change, rebuilding the
        // list every time.
        FirebaseDatabase.getInstance()
                .getReference("image")
                .addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Each delivery replaces the earlier rows.
                        dpList.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                            // Each child is cast to a map of strings; a null value is skipped, and
                            // a child without "dp" adds an item with a null URL.
                            Map<String, String> m = (Map<String, String>) snapshot.getValue();
                            if (m != null) {
                                String url = m.get("dp");

                                DpImageItem it = new DpImageItem();
                                it.setUrl(url);
                                dpList.add(it);

                            }
                        }
                        // The order changes on every delivery, while ad rows stay at fixed
                        // positions.
                        Collections.shuffle(dpList);
                        // false keeps the first item at the top.
                        recyclerView.setLayoutManager(new LinearLayoutManager(DpImageStatus.this, LinearLayoutManager.VERTICAL, false));
                        // A new adapter on each delivery replaces the previous one and its bound
                        // rows.
                        DpImageAdapter adapter = new DpImageAdapter(DpImageStatus.this, dpList);
                        recyclerView.setAdapter(adapter);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }
    public void hideLoadingViews() {

        // Hides the progress views after 1500 ms regardless of whether data arrived, posting to
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                fetchText.setVisibility(View.GONE);
            }
        }, 1500);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dp_activity_dp_image_status);

        AdHelper.loadAd(this);

        progressBar = findViewById(R.id.pro);
        fetchText = findViewById(R.id.txtfetch);
        // The views are assigned before the listener and the timer start, since both use them.
        recyclerView = findViewById(R.id.recyclerview1);
        loadDataFromFirebase();

        hideLoadingViews();
    }
}
