/*
 * Shows a list of image URLs as rows, loading each picture with Picasso and offering save, Set As,
 * profile and share actions. The image actions render the row's ImageView to a bitmap and pass it
 * to saveImage, which writes a JPEG under "AttitudeDpImage" only when storage is mounted and
 * stores the new name in the shared fileName field. The Set As and share handlers then build a
 * FileProvider URI from fileName, so the save has to come first.
 */
package dortevio.hindiattitudestatus.IAS_DpImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import dortevio.hindiattitudestatus.R;
import dortevio.hindiattitudestatus.ads.AdHelper;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DpImageAdapter extends RecyclerView.Adapter<DpImageAdapter.DpViewHolder> {

    Context context;
    List<DpImageItem> items;
    /**
     * Overwritten on every bind, so it holds the URL of the row bound last, not of any particular
     * row.
     */
    public String imageUrl;
    /**
     * The stamp is taken again on every save, so each save writes a file of its own, "Name" +
     * yyyyMMdd_HHmmss + ".jpg", and the earlier ones stay.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    /**
     * Read by the Set As and share handlers after saveImage. Until the first save it names a file
     * this adapter has not written.
     */
    String fileName = "Name" + timeStamp + ".jpg";

    public DpImageAdapter(DpImageStatus dpImageStatus, List<DpImageItem> items) {

        // The activity is kept as context, which the Activity cast in onBindViewHolder relies on.
        this.context = dpImageStatus;
        this.items = items;
    }

    @NonNull
    @Override
    public DpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.dp_image_row, parent, false);
        return new DpViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final DpViewHolder holder, int position) {

        final Activity activity = (Activity) context;
        // Every sixth row carries an ad
        if (position % 6 != 0) {
            holder.adCard.setVisibility(View.GONE);
        } else {
            holder.adCard.setVisibility(View.VISIBLE);

            AdHelper.loadNativeAd(activity, holder.nativeAdContainer, holder.adBanner);
        }
        imageUrl = items.get(position).getUrl();
        // Loading is asynchronous, and the row shows the placeholder until the picture arrives.
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.ph).into(holder.image);
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.image.setDrawingCacheEnabled(true);
                holder.image.buildDrawingCache();
                // Captures what the ImageView draws right now, so a tap before the picture arrives
                // saves the placeholder.
                Bitmap bitmap = holder.image.getDrawingCache();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // Saves only; no chooser follows, so the written file is the whole result.
                saveImage(bitmap);
            }
        });

        holder.dpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.image.setDrawingCacheEnabled(true);
                holder.image.buildDrawingCache();
                Bitmap bitmap = holder.image.getDrawingCache();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // Sets fileName for the URI below. When storage is unmounted nothing is written
                // and the earlier name is used.
                saveImage(bitmap);



                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                Uri photoURI = FileProvider.getUriForFile(context,
                        "dortevio.hindiattitudestatus.provider",
                        new File(Environment.getExternalStorageDirectory() + "/" + "AttitudeDpImage" + "/" + fileName));
                intent.setDataAndType(photoURI, "image/jpeg");

                intent.putExtra("mimeType", "image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 200 sends any result back to the hosting DpImageStatus activity.
                activity.startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

            }
        });

        holder.instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same fixed profile link as the status list; the row's image plays no
                // part.
                Uri uri = Uri.parse("https://social.example/sampleprofile/");
                Intent instaIntent = new Intent();
                instaIntent.setData(uri);
                instaIntent.setAction(Intent.ACTION_VIEW);
                context.startActivity(instaIntent);
            }
        });

        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.image.setDrawingCacheEnabled(true);
                holder.image.buildDrawingCache();
                Bitmap bitmap = holder.image.getDrawingCache();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                saveImage(bitmap);

                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // No package is set, so the chooser below offers any app that accepts a JPEG; this
                // fixed caption goes along as EXTRA_TEXT.
                i.putExtra(Intent.EXTRA_TEXT, "Follow Us On Instagram -> @sampleprofile");
                Uri photoURI = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        new File(Environment.getExternalStorageDirectory() + "/" + "AttitudeDpImage" + "/" + fileName));
                i.putExtra(Intent.EXTRA_STREAM, photoURI);
                i.setType("image/jpeg");
                // Lets the receiving app read the content URI without storage permission of its
                // own.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(i, "send"));
            }
        });
    }

    /**
     * Returns true only for MEDIA_MOUNTED; any other state makes saveImage skip the write.
     */
    public boolean isStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * Finds the row's image, buttons and ad views once when the row is inflated.
     */
    public class DpViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView whatsappButton;
        ImageView saveButton;
        ImageView instaButton;
        ImageView adBanner;
        ImageView dpButton;
        FrameLayout nativeAdContainer;
        CardView adCard;

        public DpViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_status);
            saveButton = itemView.findViewById(R.id.btnSaveImage);
            whatsappButton = itemView.findViewById(R.id.btnShareWhatsApp);
            instaButton = itemView.findViewById(R.id.btnInsta);
            dpButton = itemView.findViewById(R.id.btnDp);
            adCard = itemView.findViewById(R.id.adCard);
            adBanner = itemView.findViewById(R.id.banner2);

            nativeAdContainer = itemView.findViewById(R.id.native_ad_container2);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into "AttitudeDpImage", creating the folder if
     * needed. Saves in the same second share a name, so the later one deletes and replaces the
     * earlier. Failures are only printed, and the calling handler still builds its URI.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fileName = "Name" + timeStamp + ".jpg";
        String firstpath = Environment.getExternalStorageDirectory().toString();
        File file = new File(firstpath + "/" + "AttitudeDpImage");
        file.mkdirs();
        File files = new File(file, fileName);
        if (files.exists()) {
            files.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(files);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for all three image handlers. With storage unmounted it writes nothing and
     * leaves fileName as it was.
     */
    public void saveImage(Bitmap bitmap) {
        if (isStorageMounted()) {
            saveBitmapToFile(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list that DpImageStatus refills before it attaches each new adapter.
        return items.size();
    }
}
