/*
 * Edits the selected tracker's display icon and nickname, reading the device from
 * MainService.trackers at ListActivity.selectedIndex. The icon button opens a three-way source
 * dialog. A preset pick goes straight to applyIcon with a resource id, while a gallery pick or a
 * camera shot first passes through a 40x40 crop activity whose bitmap comes back under request
 * code 3. That bitmap is masked and framed, written as a PNG, copied into MainService.cacheDirPath
 * and handed to applyIcon as a path. applyIcon saves the choice in ListActivity.prefs, updates the
 * tracker, refreshes the list and this view, and resets the Google map marker and, when present,
 * the Baidu map marker.
 */
package com.fenrevia.tracker2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fenrevia.service.MainService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DetailEditFragment extends Fragment {

    /**
     * All view fields are static, so each new fragment overwrites them, and every instance and
     * helper class sees the latest views.
     */
    private static TextView titleText;
    private static Button iconButton;
    private static ImageView iconView;
    /**
     * Package-visible so NickNameWatcher can read the text.
     */
    static EditText nickNameEdit;

    private static View rootView;

    /**
     * Suffix of the numbered camera file. It advances only after a cropped icon is saved and the
     * camera file for the current number is deleted, so request codes 4 and 3 build the same name.
     */
    private int cameraShotCount = 0;

    /**
     * A builder, not a dialog: ShowOptionsClickListener calls show on it, which creates a new
     * dialog each time.
     */
    static Builder optionsDialog;
    /**
     * Path of the latest camera file, set when a camera result is saved.
     */
    private static String cameraPhotoPath;

    /**
     * Kept so showErrorDialog can tell whether an error dialog is already showing.
     */
    private static AlertDialog confirmDialog;

    public DetailEditFragment() {
        Logger.error("!!", "  Detail_Edit" + " Detail_Edit");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.error("!!", "  Detail_Edit" + " onCreateView");
        rootView = inflater.inflate(R.layout.device_detail_edit_fragment, container, false);

        OnClickListener pickerDismissListener = new PickerDismissListener(this);
        optionsDialog = new AlertDialog.Builder(getActivity());
        String[] choiceItems = {getActivity().getString(R.string.default_icon),
                getActivity().getString(R.string.device_icon),
                getActivity().getString(R.string.camera_icon)
        };
        optionsDialog.setCancelable(true);
        optionsDialog.setTitle(R.string.select_icon_source);
        // A checked index of -1 leaves no item pre-selected. The listener maps positions 0, 1 and
        // 2 to the preset list, the gallery and the camera.
        optionsDialog.setSingleChoiceItems(choiceItems, -1, new IconSourceChoiceListener(this));
        optionsDialog.setNegativeButton(R.string.cancel, pickerDismissListener);

        titleText = (TextView) rootView.findViewById(R.id.detail_title_text);

        iconView = (ImageView) rootView.findViewById(R.id.detail_icon_view);
        iconButton = (Button) rootView.findViewById(R.id.detail_icon_button);
        // The listener reaches optionsDialog through the static field, so the builder must be set
        // up above before the button can be clicked.
        iconButton.setOnClickListener(new ShowOptionsClickListener(this));

        nickNameEdit = (EditText) rootView.findViewById(R.id.detail_nickname_edittext);
        // A selectedIndex of -1 means no tracker is selected. The views then keep their layout
        // defaults and no watcher is attached.
        if (ListActivity.selectedIndex == -1) {
            // no device selected
        } else {
            titleText.setText(MainService.trackers[ListActivity.selectedIndex].imei);
            refreshIcon();
            nickNameEdit.setText(MainService.trackers[ListActivity.selectedIndex].label);

            // The watcher is added after setText, so loading the stored label does not trigger a
            // save.
            nickNameEdit.addTextChangedListener(new NickNameWatcher());

            ListActivity.gmsMarkers[ListActivity.selectedIndex].setVisible(true);

            // The Baidu marker and message 8471, carrying the index in arg1, are used only when
            // that map view exists.
            if (ListActivity.baiduMapView != null) {
                ListActivity.markers[ListActivity.selectedIndex].setVisible(true);
                final Message msg = new Message();
                msg.what = 8471;
                msg.arg1 = ListActivity.selectedIndex;
                ListActivity.messageHandler.sendMessage(msg);
            }

        }
        return rootView;

    }
    /**
     * Prefers the clip file at iconClipPath when it exists, otherwise the resource id in
     * iconResId, both taken from the selected tracker.
     */
    private void refreshIcon() {
        // load the icon from the stored clip file if present
        File iconFile = new File(MainService.trackers[ListActivity.selectedIndex].iconClipPath);
        if (iconFile.exists()) {
            Bitmap realClip = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            iconView.setImageBitmap(realClip);
        } else { // check resources
            iconView.setImageResource(MainService.trackers[ListActivity.selectedIndex].iconResId);

        }
    }


    /**
     * Shows at most one error dialog: while confirmDialog is showing, a new error is dropped. The
     * dialog is not cancelable, so only its Cancel button closes it.
     */
    private void showErrorDialog(int err) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(R.string.attention_window_title).setMessage(err).setCancelable(false)
                    .setIcon(R.drawable.caution_holo)
                    .setNegativeButton(R.string.cancel, new CancelDialogListener3(this));
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }
    /**
     * Request codes 1 (gallery pick) and 4 (camera shot) both lead to startCrop, whose result
     * returns as 3 and becomes the saved icon. A non-OK result or null data returns early and
     * skips the super call at the end.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == 1) {
            Uri uri = data.getData();
            // The picked image goes to the crop activity; its result comes back with request code
            // 3.
            startCrop(uri);

        } else if (requestCode == 2) {
            Uri uri = data.getData();
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else if (requestCode == 3) {

            if (data != null) {
                // The first drawable is decoded as ARGB_8888 so its pixels can be shifted into a
                // mask. The second drawable sets the size and config of the result and is drawn on
                // top.
                Options o1 = new BitmapFactory.Options();
                o1.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.physical_button_frame, o1);
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.physical_button_mask);

                // Because startCrop sets return-data, the cropped bitmap arrives in the data
                // extra.
                Bitmap photo = data.getParcelableExtra("data");
                if (photo == null) {
                    showErrorDialog(R.string.err);
                    return;
                }

                Bitmap bmOverlay1 = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

                int[] pixels1 = new int[bmp.getWidth() * bmp.getHeight()];
                bmp.getPixels(pixels1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                // shift each pixel so the frame's red channel becomes the alpha of the mask
                for (int index = 0; index < bmp.getWidth() * bmp.getHeight(); index = index + 1) {
                    // Shifting left 8 bits moves red to alpha, green to red and blue to green, and
                    // zeroes blue. For example, opaque red 0xFFFF0000 becomes 0xFF000000 (alpha
                    // 255), and opaque black 0xFF000000 becomes 0 (alpha 0).
                    pixels1[index] = pixels1[index] << 8;
                }
                bmOverlay1.setPixels(pixels1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                FileOutputStream out1 = null;

                Paint maskPaint = new Paint();
                maskPaint.setAntiAlias(true);
                // DST_IN keeps the photo already on the canvas only where the overlay has alpha,
                // scaled by it: alpha 255 keeps a pixel and alpha 0 clears it.
                maskPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));

                Bitmap resultBitmap1 = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), frameBitmap
                        .getConfig());
                Canvas canvas1 = new Canvas(resultBitmap1);
                // Order matters. The photo is drawn first at a 5-pixel offset, then the mask clips
                // it, then the second drawable is painted over the clipped photo.
                canvas1.drawBitmap(photo, 5, 5, null);
                canvas1.drawBitmap(bmOverlay1, 0, 0, maskPaint);
                canvas1.drawBitmap(frameBitmap, 0, 0, null);
                try {
                    // The folder is created on demand; a failed mkdirs is only logged.
                    File dir = new File(Environment.getExternalStorageDirectory(), "/fenreviaTracker/");
                    if (!dir.exists() && !dir.mkdirs()) {
                        Logger.warn("!! :: ", "Problem creating Image folder");
                    }
                    String dirStr = dir.toString() + File.separator;

                    // The clip file is written inside the folder, named after the device.
                    String iconFilefrom = dirStr + MainService.trackers[ListActivity.selectedIndex].imei + "_clip" + ".png";
                    out1 = new FileOutputStream(iconFilefrom);
                    // PNG is lossless, so the quality value 90 has no effect. p reports whether
                    // the write succeeded.
                    boolean p = resultBitmap1.compress(Bitmap.CompressFormat.PNG, 90, out1);

                    Logger.info("!!", "out1.compress = " + p);
                    // Only a successful write is copied, cleaned up and applied; on false the icon
                    // stays unchanged.
                    if (p == true) {
                        // move file after its created
                        File fFrom = new File(iconFilefrom);
                        // cacheDirPath is concatenated without a separator, so it must already end
                        // with one. For example, imei 123 gives 123_clip.png in that directory.
                        File fTo = new File(MainService.cacheDirPath + MainService.trackers[ListActivity.selectedIndex].imei + "_clip" + ".png");
                        copyFile(fFrom, fTo);
                        Boolean det = fFrom.delete();
                        Logger.info("fFrom.delete() = " + det + " " + fFrom.toString());

                        // Deletes the camera file that request code 4 wrote for the current count.
                        // The count advances only when that delete succeeds, so a gallery crop,
                        // which has no camera file, leaves the count as it is.
                        File cmrFile = new File(dirStr + MainService.trackers[ListActivity.selectedIndex].imei + "_camera" + String.valueOf(cameraShotCount)
                                + ".png");
                        Boolean dtd = cmrFile.delete();
                        Logger.info("cmrFile.delete() = " + dtd + " " + cmrFile.toString());
                        if (dtd == true) {
                            cameraShotCount++;
                        }
                        // The -1 has no effect, because a non-null path takes the clip branch of
                        // applyIcon.
                        applyIcon(-1, fTo.toString());
                    }

                } catch (Exception e) {
                    // Any exception before applyIcon, including one from copyFile, shows the error
                    // dialog, and the stored icon stays as it was.
                    showErrorDialog(R.string.err);
                    e.printStackTrace();
                } finally {
                    try {
                        out1.close();
                        bmp.recycle();
                        bmOverlay1.recycle();
                        frameBitmap.recycle();
                        photo.recycle();
                        resultBitmap1.recycle();
                    } catch (Throwable ignore) {
                    }
                }

            } else {
                Logger.warn("!!", "CHOOSE_SMALL_PICTURE: data = " + data);
            }

        } else if (requestCode == 4) {
            // The camera returns a thumbnail in the data extra. It is saved as imei_cameraN.png,
            // with N taken from cameraShotCount (e.g. 123_camera0.png), and then cropped from that
            // file.
            Bundle cmrExtras = data.getExtras();

            if (cmrExtras != null) {
                Bitmap cmrBitmap = (Bitmap) cmrExtras.get("data");
                FileOutputStream outStream = null;
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), "/fenreviaTracker/");
                    if (!dir.exists() && !dir.mkdirs()) {
                        Logger.warn("!! :: ", "Problem creating Image folder");
                    }
                    String dirStr = dir.toString() + File.separator;

                    cameraPhotoPath = dirStr + MainService.trackers[ListActivity.selectedIndex].imei + "_camera" + String.valueOf(cameraShotCount) + ".png";
                    outStream = new FileOutputStream(cameraPhotoPath);
                    boolean cR = cmrBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                    Logger.info("!!", cR);
                    Uri cU = Uri.fromFile(new File(cameraPhotoPath));
                    // The crop result comes back as request code 3, which deletes this file by
                    // rebuilding the same name, so cameraShotCount must not change in between.
                    startCrop(cU);

                } catch (Exception e) {
                    showErrorDialog(R.string.err);
                    e.printStackTrace();
                } finally {
                    try {
                        outStream.close();
                        cmrBitmap.recycle();
                    } catch (Throwable ignore) {
                    }
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks any app that handles the CROP action, through a chooser, for a square 40x40 crop
     * returned inline as a bitmap. The result arrives in onActivityResult with request code 3.
     */
    private void startCrop(final Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 40);
        intent.putExtra("outputY", 40);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(Intent.createChooser(intent, null), 3);
    }

    @Override
    public void onDestroy() {
        Logger.error("!!", "  Detail_Edit" + " onDestroy");
        // Sends message 123 to ListActivity's handler before the fragment is torn down.
        final Message msg = new Message();
        msg.what = 123;
        ListActivity.messageHandler.sendMessage(msg);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.warn("!!", "  Detail_Edit" + " onResume ");
    }

    /**
     * Maps the tapped row of the preset list to the MainService.iconIds entry at the same position
     * and applies it as a resource icon with no path.
     */
    private final class IconItemClickListener implements OnClickListener {
        private DetailEditFragment fragment;

        private IconItemClickListener(DetailEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            fragment.applyIcon(MainService.iconIds[which], null);
        }
    }

    /**
     * Exactly one of res and path takes effect. A non-null path stores the clip file; otherwise
     * res is stored as the resource id and the clip path is cleared. The prefs keys are the imei
     * alone for the id and imei plus iconClip for the path, e.g. 123 and 123iconClip.
     */
    private void applyIcon(final int res, final String path) {
        // save reference to actual file in prefs under key = device name
        String key = MainService.trackers[ListActivity.selectedIndex].imei + "";
        String pathKey = MainService.trackers[ListActivity.selectedIndex].imei + "iconClip";
        Editor e = ListActivity.prefs.edit();

        if (path != null) {
            e.putString(pathKey, path);
            MainService.trackers[ListActivity.selectedIndex].iconClipPath = path;
        } else {
            // Prefs and the in-memory tracker get the same values, so the list and the maps read
            // the new choice.
            e.putInt(key, res);
            e.putString(pathKey, "");
            MainService.trackers[ListActivity.selectedIndex].iconClipPath = "";
            MainService.trackers[ListActivity.selectedIndex].iconResId = res;
        }
        // commit writes synchronously, but its result is only logged; the list and this view are
        // refreshed regardless.
        Logger.warn("!!", " Set_Icon " + e.commit() + " " + res + ",[" + path + "]");
        ListActivity.populateDeviceList();
        refreshIcon();

        if (path != null) {
            File iconFile = new File(path);
            if (iconFile.exists()) {
                // Decodes as if the file were at DENSITY_DEFAULT (160 dpi) and scales it to the
                // screen, so a file 60 pixels wide becomes 180 on a 480 dpi screen.
                Options o1 = new BitmapFactory.Options();
                o1.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                o1.inTargetDensity = getActivity().getResources().getDisplayMetrics().densityDpi;
                o1.inScaled = true;
                Bitmap realClip = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), o1);
                ListActivity.gmsMarkers[ListActivity.selectedIndex].setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(realClip));
            }
        } else {
            ListActivity.gmsMarkers[ListActivity.selectedIndex].setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(res));
        }

        // showInfoWindow is called whichever branch ran above.
        ListActivity.gmsMarkers[ListActivity.selectedIndex].showInfoWindow();

        // The Baidu marker gets the same icon, decoded the same way but with the density taken
        // from ListActivity.appContext.
        if (ListActivity.baiduMapView != null) {
            if (path != null) {
                File iconFile = new File(path);
                if (iconFile.exists()) {
                    Options o1 = new BitmapFactory.Options();
                    o1.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    o1.inTargetDensity = ListActivity.appContext.getResources().getDisplayMetrics().densityDpi;
                    o1.inScaled = true;
                    Bitmap realClip = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), o1);
                    BitmapDescriptor bmapD = BitmapDescriptorFactory.fromBitmap(realClip);
                    ListActivity.markers[ListActivity.selectedIndex].setIcon(bmapD);
                }
            } else {
                BitmapDescriptor bmapD = BitmapDescriptorFactory.fromResource(res);
                ListActivity.markers[ListActivity.selectedIndex].setIcon(bmapD);
            }
        }
    }

    /**
     * Builds a new list dialog of MainService.iconNames paired with iconIds. Tapping a row applies
     * that icon, and the OK button only dismisses.
     */
    public void showIconSourceDialog(final DialogInterface v) {

        OnClickListener pickerDismissListener = new IconDismissListener(this);
        Builder builder = new AlertDialog.Builder(getActivity());
        ListAdapter adapter = new IconArrayAdapter(this, getActivity(), MainService.iconNames, MainService.iconIds);
        builder.setCancelable(true);
        builder.setTitle(R.string.default_icon);
        builder.setAdapter(adapter, new IconItemClickListener(this));
        builder.setNegativeButton(R.string.ok, pickerDismissListener);
        builder.show();

    }
    /**
     * Copies in 1 KB blocks. An IOException reaches the caller, and the streams are closed in
     * every case.
     */
    private static void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
    
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the len bytes actually read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

}
