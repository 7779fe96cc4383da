/*
 * Checks ScanActivity's handling of a picked picture. pickQrCode writes a PNG of a QR code and
 * puts its path in the pick.image system property, and scan() taps btnPickImage and settles the
 * loopers. A link to the share path under API.API_HOST() opens JobDetailActivity with the pid as
 * ID and finishes the scanner. Any other text is shown as a toast, and a picture with no code
 * gives the 未识别到二维码 toast. The property is cleared after each test so no picture leaks into the
 * next.
 */
package com.renvatia.personal.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.activity.scan.ScanActivity;
import com.renvatia.personal.retrofit.API;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan: a QR code in the picked picture opens the shared position or is shown.
 */
public class ScanTest extends ServerTestBase {

    @After
    public void forgetPicture() {
        System.clearProperty("pick.image");
    }

    /** A PNG of the text's QR code, given to the image-picker stand-in. */
    private static void pickQrCode(String text) throws WriterException, IOException {
        // The UTF-8 character-set hint lets Chinese text survive the encode and decode.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels are stored row by row at y*width+x; with width 240, the module at x=3,
                // y=1 lands at index 243.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("pick.image", file.getPath());
    }

    private ScanActivity scan() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.findViewById(R.id.btnPickImage).performClick();
        // settle() lets the decode and its callbacks finish before the started intent and the
        // toasts are read.
        settle();
        return scan;
    }

    @Test
    public void shareLinkOpensThePositionOtherTextIsShown() throws Exception {
        pickQrCode(API.API_HOST() + "/pos/share?pid=7");
        ScanActivity scan = scan();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("ID", 0));
        // After a position link the scanner finishes as well as starting the detail.
        assertTrue(scan.isFinishing());

        pickQrCode("欢迎参加校园招聘会");
        ScanActivity other = scan();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("欢迎参加校园招聘会", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureWithoutCodeIsReported() {
        // No pick.image is set here, so the scan gets no QR picture and must report that it found
        // no code.
        scan();
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }
}
