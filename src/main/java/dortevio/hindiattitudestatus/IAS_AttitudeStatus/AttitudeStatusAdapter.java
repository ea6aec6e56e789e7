/*
 * Shows a list of status texts as card rows and wires each row's buttons. The buttons copy the
 * text to the clipboard, share it as plain text, open a fixed profile page, send it to WhatsApp,
 * save the row as a JPEG, or pass that JPEG to a "Set As" chooser or a share chooser. The image
 * actions render the text view to a bitmap and pass it to saveImage, which writes a file only when
 * external storage is mounted and records the new name in the shared fileName field. The handlers
 * then build a FileProvider URI from fileName, so the save has to run first.
 */
package dortevio.hindiattitudestatus.IAS_AttitudeStatus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import dortevio.hindiattitudestatus.R;
import dortevio.hindiattitudestatus.ads.AdHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AttitudeStatusAdapter extends RecyclerView.Adapter<AttitudeStatusAdapter.AttitudeViewHolder> {

    /**
     * Set from the StatusList activity given to the constructor, so the cast to Activity in
     * onBindViewHolder always holds.
     */
    Context context;
    /**
     * The caller's list, kept by reference; StatusList clears and refills this same list on each
     * database delivery.
     */
    List<AttitudeStatusItem> items;

    /**
     * The stamp is taken again on every save, so each save writes a file of its own ("Attitude" +
     * yyyyMMdd_HHmmss + ".jpg") and the earlier images stay.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    /**
     * Read by the image handlers after saveImage has run. Until the first save it names a file
     * that this adapter has not written.
     */
    String fileName = "Attitude" + timeStamp + ".jpg";

    /**
     * Keeps the activity itself as context, which both layout inflation and the Activity cast
     * depend on.
     */
    public AttitudeStatusAdapter(StatusList statusList, List<AttitudeStatusItem> items) {
        this.context = statusList;
        this.items = items;

    }

    @NonNull
    @Override
    public AttitudeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.text_status_row, parent, false);
        return new AttitudeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AttitudeViewHolder holder, int position) {
        final Activity activity = (Activity) context;
        // A new Random on each bind, kept by the text listener below, so each tap picks a fresh
        // opaque colour with channels 0–255, e.g. argb(255, 12, 200, 87).
        Random random = new Random();
        // Captured by every listener below; since listeners are set again on each bind, a recycled
        // row always acts on its current text.
        final String statusText = items.get(position).getStatus();
        // Every sixth row carries an ad
        if (position % 6 != 0) {
            holder.adCard.setVisibility(View.GONE);
        } else {
            holder.adCard.setVisibility(View.VISIBLE);

            // Runs on every bind of such a row, including rebinds after scrolling back to it.
            AdHelper.loadNativeAd(activity, holder.nativeAdContainer, holder.adBanner);
        }
        // The chosen background becomes part of the saved image, because the save and Set As
        // handlers render this same text view.
        holder.text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.text.setBackgroundColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        });
        holder.text.setText(statusText);
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Copy" is only the clip's label; statusText is the copied content.
                ClipData clipData = ClipData.newPlainText("Copy", statusText);
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();

            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_TEXT, statusText);
                // The chooser lists every app that accepts plain text through ACTION_SEND.
                context.startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });
        holder.instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed profile URL in whatever app handles ACTION_VIEW for it; the
                // row's text is not used.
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
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                // setPackage limits delivery to that one app. If the app is not installed,
                // startActivity throws and the empty catch below makes the tap do nothing.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT,statusText);
                try {
                    context.startActivity(whatsappIntent);
                } catch (ActivityNotFoundException exception) {
                }

            }
        });

        holder.dpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling and building the drawing cache renders the text view, with its current
                // background colour, into a bitmap held by the view.
                holder.text.setDrawingCacheEnabled(true);
                holder.text.buildDrawingCache();
                Bitmap bitmap = holder.text.getDrawingCache();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                Log.e("TAG", "onCreate: " + bitmap);
                // Must run before the URI below is built, because it sets fileName to the new
                // file. If storage is not mounted, nothing is written and fileName keeps its
                // earlier value.
                saveImage(bitmap);

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                // The path repeats the folder that saveBitmapToFile writes to, "Attitude Status
                // Image" under external storage, and must stay in step with it.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "dortevio.hindiattitudestatus.provider",
                        new File(Environment.getExternalStorageDirectory() + "/" + "Attitude" + " Status Image" + "/" + fileName));
                intent.setDataAndType(photoURI, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                // Lets the app picked in the chooser read the content URI without holding storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Started from the activity with request code 200, so any result is delivered to
                // StatusList.
                activity.startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

            }
        });
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.text.setDrawingCacheEnabled(true);
                holder.text.buildDrawingCache();
                Bitmap bitmap = holder.text.getDrawingCache();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                Log.e("TAG", "onCreate: " + bitmap);

                // Writes the file and updates fileName, which the URI below depends on.
                saveImage(bitmap);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The status text travels only as the subject; the image itself goes as the
                // stream.
                intent.putExtra(Intent.EXTRA_SUBJECT, statusText);
                Uri photoURI = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        new File(Environment.getExternalStorageDirectory() + "/" + "Attitude" + " Status Image" + "/" + fileName));
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "send"));
            }
        });
    }

    /**
     * Returns true only for MEDIA_MOUNTED; read-only or missing storage gives false, and saveImage
     * then writes nothing.
     */
    public boolean isStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public class AttitudeViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView copyButton;
        ImageView shareButton;
        ImageView dpButton;
        ImageView saveButton;
        ImageView instaButton;
        ImageView adBanner;
        ImageView whatsappButton;
        FrameLayout nativeAdContainer;
        CardView adCard;

        public AttitudeViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txt);
            shareButton = itemView.findViewById(R.id.btnShare);
            copyButton = itemView.findViewById(R.id.btnCopy);
            whatsappButton = itemView.findViewById(R.id.btnWhatsapp);
            saveButton = itemView.findViewById(R.id.btnSave);
            instaButton = itemView.findViewById(R.id.btnInsta);
            dpButton = itemView.findViewById(R.id.btnDp);
            adCard = itemView.findViewById(R.id.adCard);
            adBanner = itemView.findViewById(R.id.banner2);

            nativeAdContainer = itemView.findViewById(R.id.native_ad_container2);
        }
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into "Attitude Status Image" under external storage,
     * creating the folder when needed. Two saves within the same second get the same name, so the
     * second deletes and replaces the first. A write failure is only printed; the caller is not
     * told and still builds its URI.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fileName = "Attitude" + timeStamp + ".jpg";
        String firstpath = Environment.getExternalStorageDirectory().toString();
        File file = new File(firstpath + "/" + "Attitude" + " Status Image");
        // mkdirs returns false when the folder already exists; the result is not checked either
        // way.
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
     * The only save entry point the click handlers use. When storage is unmounted it skips the
     * write, which also leaves fileName unchanged.
     */
    public void saveImage(Bitmap bitmap) {
        if (isStorageMounted()) {
            saveBitmapToFile(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly; each delivery in StatusList refills it and attaches a
        // new adapter, so the count matches the new contents.
        return items.size();
    }
}
