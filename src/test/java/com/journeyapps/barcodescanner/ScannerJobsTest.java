/*
 * Tests the QR scanner activity and the QR entry of the browser's image context menu. A helper
 * taps the address bar's scan button and checks that CustomScannerActivity is started for a
 * result; another feeds the scanner a gallery pick by writing a PNG into the cache directory and
 * returning its file Uri. A decoded code makes the scanner finish with the text in SCAN_RESULT,
 * which is then handed back to the browser so it loads the URL. A blank image must leave the
 * scanner open with a toast, and the context-menu test serves a QR image from a local
 * MockWebServer.
 */
package com.journeyapps.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.webview.BrowserWebView;
import easy.browser.R;
import main.EasyBrowser;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Issue 13: the QR scanner (J27) and the image menu's QR entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerJobsTest {
    /**
     * The text encoded in every QR image here; tests compare the loaded URL against it.
     */
    private static final String TARGET = "https://example.com/from-qr";

    private static void await(BooleanSupplier condition) {
        // Polls for up to 30 s, idling the main looper every 20 ms; it never fails by itself, so a
        // timeout only shows up in the assertion that follows.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, leaving the caller's assertion to report the
                // state.
                return;
            }
        }
    }

    private static EasyBrowser launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("easy.browser", EasyBrowser.class.getName());
        EasyBrowser b = Robolectric.buildActivity(EasyBrowser.class, intent).setup().get();
        // Waits until the first tab exists and reports a non-empty URL, so the start page has
        // begun loading before tests act.
        await(() -> b.getCurrentTab() != null && !b.getCurrentUrl().isEmpty());
        return b;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] qrPng() throws Exception {
        // Encodes TARGET as a 300x300 QR code bitmap and turns it into PNG bytes, the form a
        // gallery pick delivers.
        return png(new BarcodeEncoder().encodeBitmap(TARGET, BarcodeFormat.QR_CODE, 300, 300));
    }

    /** Taps the address bar's scan button and returns the scanner it starts. */
    private static ShadowActivity.IntentForResult tapScan(EasyBrowser b) {
        b.findViewById(R.id.scan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(b).getNextStartedActivityForResult();
        // Checks the click started the scanner for a result; the returned record is reused later
        // to send the scan result back to the browser.
        assertEquals(CustomScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Picks an image from the gallery in the scanner. */
    private static CustomScannerActivity pick(Intent scannerIntent, byte[] image) throws Exception {
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class, scannerIntent).setup().get();
        scanner.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The image is written to a real file because the scanner reads the picked picture through
        // the returned Uri.
        File file = new File(scanner.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        // Delivers the pick as a successful result to the same intent the scanner started, so the
        // scanner's result handler decodes the file.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return scanner;
    }

    @Test
    public void galleryImageWithQrCodeIsDecodedReturnedAndItsUrlLoads() throws Exception {
        EasyBrowser b = launch();
        ShadowActivity.IntentForResult started = tapScan(b);
        CustomScannerActivity scanner = pick(started.intent, qrPng());
        // A found code makes the scanner finish itself right after decoding, without further user
        // action.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(TARGET, result.getStringExtra("SCAN_RESULT"));

        // Passing the started intent matches the browser's pending request, so the browser's
        // result handler sees the scan text and opens it.
        shadowOf(b).receiveResult(started.intent, Activity.RESULT_OK, result);
        await(() -> TARGET.equals(b.getCurrentUrl()));
        assertEquals(TARGET, b.getCurrentUrl());
    }

    @Test
    public void galleryImageWithoutCodeSaysSo() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // The scanner is started directly, not through the browser, since only its own reaction to
        // a blank pick is checked.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomScannerActivity.class);
        CustomScannerActivity scanner = pick(intent, png(blank));
        assertEquals("No match", ShadowToast.getTextOfLatestToast());
        // With no code found, the scanner stays open so the user can scan or pick again.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void imageMenuQrEntryOpensTheUrlInTheImage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One PNG response is queued; the browser fetches the image at this URL to look for a
            // QR code in it.
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(qrPng())));
            server.start();
            String image = server.url("/qr.png").toString();
            EasyBrowser b = launch();
            BrowserWebView tab = b.getCurrentTab();
            // The hit test says a long press landed on an image at the server's URL, which is what
            // the browser's context menu reads.
            shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            ContextMenuBuilder menu = new ContextMenuBuilder(b);
            b.onCreateContextMenu(menu, tab, null);
            // Item 12 is waited for because it appears only after the image has been fetched and a
            // code found in it.
            await(() -> menu.findItem(12) != null);
            assertNotNull(menu.findItem(12));
            assertEquals(b.getString(R.string.open_qrcode), menu.findItem(12).getTitle().toString());
            menu.performIdentifierAction(12, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // Choosing the entry loads the URL decoded from the image in the current tab.
            assertEquals(TARGET, shadowOf(tab).getLastLoadedUrl());
        }
    }
}
