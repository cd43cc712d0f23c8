/*
 * Runs a scanner screen with two scanner views, one for barcodes and one for QR codes, each driven
 * by its own CaptureManager. The visibility of qrcodeView decides which mode is active, and input
 * is routed on that basis: key events and permission results go to the visible view's capture, and
 * resume starts only that capture. Pause, destroy and state saving act on both captures. A picked
 * gallery image is decoded with QrCodeDecoder, and its result is returned through the active
 * capture. onCreate assigns every field the other methods use, so it must run before them.
 */
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.QrCodeDecoder;

import easy.browser.R;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomScannerActivity extends Activity {
    /**
     * Whether qrcodeView is VISIBLE is the only mode flag; barcodeView is assumed to be shown
     * whenever qrcodeView is not.
     */
    private DecoratedBarcodeView qrcodeView;
    private DecoratedBarcodeView barcodeView;
    /**
     * Used only in onCreate, to turn the laser on.
     */
    private ViewfinderView viewfinderView;
    private CaptureManager barcodeCapture;
    private CaptureManager qrcodeCapture;
    public static final int DEFAULT_VALUE = 0;
    
    public void changeMaskColor(View view) {
    }
    
    /**
     * Exactly one scanner view is visible at a time; the hidden view's capture is paused before the
     * shown one's is resumed, as both share the one camera.
     */
    public static void toggleScannerMode(CustomScannerActivity activity, ImageView imageView) {
        if (activity.qrcodeView.getVisibility() == View.VISIBLE) {
            activity.barcodeView.setVisibility(View.VISIBLE);
            activity.qrcodeCapture.onPause();
            activity.qrcodeView.setVisibility(View.GONE);
            activity.barcodeCapture.onResume();
            // The icon set is that of the other mode, the one the next click switches to: leaving
            // QR mode shows qr_code.
            imageView.setImageResource(R.drawable.qr_code);
        } else {
            activity.barcodeView.setVisibility(View.GONE);
            activity.barcodeCapture.onPause();
            activity.qrcodeView.setVisibility(View.VISIBLE);
            activity.qrcodeCapture.onResume();
            imageView.setImageResource(R.drawable.bar_code);
        }
        // setImageResource replaces the drawable and drops the earlier tint, so the gray is
        // applied again; mutate keeps the tint off other users of the same drawable resource.
        imageView.getDrawable().mutate().setTint(Color.GRAY);
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. A result that is not OK, or that has no data or no URI,
        // is ignored silently.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    Uri imageUri = data.getData();
                    InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    // The stream is closed as soon as the bitmap is decoded; the bitmap alone is
                    // used afterwards.
                    imageStream.close();
                    com.google.zxing.Result source = QrCodeDecoder.decode(bitmap);

                    if (source != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        // The bitmap is recycled after compression, so only byteArray may be used
                        // from here on.
                        bitmap.recycle();

                        // The PNG bytes are no camera frame; a 100x100 size would need 10000 bytes and throws
                        // for smaller images, so the size given is one row of all the bytes.
                        BarcodeResult barcodeResult = new BarcodeResult(source, new SourceData(byteArray, byteArray.length, 1, 0, 0));
                        
                        // The result goes through the capture of the view shown now.
                        if (qrcodeView.getVisibility() == View.VISIBLE) {
                            qrcodeCapture.returnResult(barcodeResult);
                        } else {
                            barcodeCapture.returnResult(barcodeResult);
                        }
                    } else {
                        // A null decode result means no code was found in the image.
                        Toast.makeText(this.getBaseContext(), "No match", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // An IOException from opening or closing the stream is only logged; no toast
                    // is shown.
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
        
        // Both captures are built from the same intent and saved state, and decode is started on
        // each, even though only one view is visible.
        barcodeCapture = new CaptureManager(this, barcodeView);
        barcodeCapture.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeCapture.setShowMissingCameraPermissionDialog(false);
        barcodeCapture.decode();
        
        changeMaskColor(null);
        viewfinderView.setLaserVisibility(true);
        
        qrcodeView = findViewById(R.id.zxing_qrcode_scanner);
        qrcodeCapture = new CaptureManager(this, qrcodeView);
        qrcodeCapture.initializeFromIntent(getIntent(), savedInstanceState);
        qrcodeCapture.setShowMissingCameraPermissionDialog(false);
        qrcodeCapture.decode();
        
        ((ImageView) findViewById(R.id.close_button)).setOnClickListener(new h6.CloseScannerListener(this));
        
        ImageView switchButton = findViewById(R.id.switch_button);
        // mutate gives this button its own drawable state, so the gray tint does not spread to
        // other uses of the resource.
        switchButton.getDrawable().mutate().setTint(Color.GRAY);
        switchButton.setOnClickListener(new h6.ScanModeSwitchListener(this, switchButton));
        
        ImageView galleryButton = findViewById(R.id.gallery_button);
        galleryButton.getDrawable().mutate().setTint(Color.GRAY);
        galleryButton.setOnClickListener(new h6.GalleryPickListener(this, 0));
    }
    
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Both captures are destroyed whichever mode is active.
        barcodeCapture.onDestroy();
        qrcodeCapture.onDestroy();
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible view gets the key first; the activity's default handling runs only when that
        // view does not consume it.
        boolean result = qrcodeView.getVisibility() == View.VISIBLE ?
                qrcodeView.onKeyDown(keyCode, event) :
                barcodeView.onKeyDown(keyCode, event);

        if (!result) return super.onKeyDown(keyCode, event);
        
        return result;
    }
    
    @Override
    protected final void onPause() {
        super.onPause();
        barcodeCapture.onPause();
        // Both are paused because a toggle may have resumed either one, so neither may stay
        // running.
        qrcodeCapture.onPause();
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result reaches only the visible mode's capture; the hidden one does not
        // see it.
        if (qrcodeView.getVisibility() == View.VISIBLE) {
            qrcodeCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            barcodeCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    protected final void onResume() {
        super.onResume();
        // Only the visible mode's capture is resumed here, while onPause pauses both.
        if (qrcodeView.getVisibility() == View.VISIBLE) {
            qrcodeCapture.onResume();
        } else {
            barcodeCapture.onResume();
        }
    }
    
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both captures write into the same bundle, matching onCreate, which gives the same
        // savedInstanceState to both.
        barcodeCapture.onSaveInstanceState(outState);
        qrcodeCapture.onSaveInstanceState(outState);
    }
}
