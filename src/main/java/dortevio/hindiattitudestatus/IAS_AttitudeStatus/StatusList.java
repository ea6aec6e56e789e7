/*
 * Shows status texts from the "image_status" node of Firebase Realtime Database in a shuffled
 * vertical list. onCreate makes the window full-screen, finds the views, starts the database
 * listener and schedules the loading views to hide. On each delivery the listener refills the
 * shared items list and attaches a new AttitudeStatusAdapter over it.
 */
package dortevio.hindiattitudestatus.IAS_AttitudeStatus;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StatusList extends AppCompatActivity {

    TextView fetchText;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Shared with each adapter created below, and cleared and refilled in place rather than
     * replaced.
     */
    List<AttitudeStatusItem> items = new ArrayList<>();


    private void getDataFromFirebase() {
        DatabaseReference myRef = FirebaseDatabase.getInstance()
                .getReference("image_status");
        Log.e("TAG", "getDataFromFirebase: " + myRef);
        // addValueEventListener fires once with the current data and again after every change,
        // each time rebuilding the whole list.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("TAG", "onDataChange: " + dataSnapshot);
                // Each delivery replaces the earlier entries.
                items.clear();
                for (DataSnapshot npsnapshot : dataSnapshot.getChildren()) {
                    // Each child is cast to a map of strings. A null value is skipped, and a child
                    // without a "status" key still adds an item whose text is null.
                    Map<String, String> map = (Map<String, String>) npsnapshot.getValue();
                    if (map != null) {
                        String status = map.get("status");

                        AttitudeStatusItem it = new AttitudeStatusItem();
                        it.setStatus(status);
                        items.add(it);

                    }
                }
                // The order changes on every delivery, while ad rows stay at fixed positions in
                // the list.
                Collections.shuffle(items);
                // false keeps the first item at the top.
                recyclerView.setLayoutManager(new LinearLayoutManager(StatusList.this, LinearLayoutManager.VERTICAL, false));
                // A fresh adapter each time; the previous one is dropped together with its bound
                // views.
                AttitudeStatusAdapter adapter = new AttitudeStatusAdapter(StatusList.this, items);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void hideLoadingViews() {
        // Hides the loading views after a fixed 1500 ms whether or not data has arrived. The
        // Handler posts to the calling thread, which is the main thread when called from onCreate.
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
        // Must come before setContentView, because a window feature cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text_activity_status_list);

        AdHelper.loadAd(this);

        progressBar = findViewById(R.id.pro);
        fetchText = findViewById(R.id.txtfetch);
        // The views must be found before the listener and the timer start, since both use them.
        recyclerView = findViewById(R.id.recyclerview1);
        getDataFromFirebase();

        hideLoadingViews();

    }
}
