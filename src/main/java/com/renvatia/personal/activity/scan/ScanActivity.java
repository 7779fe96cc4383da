/*
 * Lets the user pick a picture, reads a QR code or other barcode from it with ZXing, and acts on
 * the text found. A tap on btnPickImage starts PickImageHelper. onActivityResult takes the
 * returned file path and passes it to decodeQrCode, which shows the picture in imgQrCode and
 * returns the decoded text or null. handleResult then opens JobDetailActivity when the text is a
 * position share link with a positive pid, and otherwise shows the text in a toast.
 */
package com.renvatia.personal.activity.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.activity.job.JobDetailActivity;
import com.renvatia.personal.retrofit.API;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫. Reads a QR code from a picture: a position share link opens that position, any other
 * text is shown in a toast.
 */
public class ScanActivity extends BaseActivity {
    /**
     * Ties the picker's result back to this screen; onActivityResult ignores results carrying any
     * other request code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 123;

    private ImageView imgQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initTitle();
        imgQrCode = (ImageView) findViewById(R.id.imgQrCode);
        findViewById(R.id.btnPickImage).setOnClickListener(this);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tvTitle)).setText("扫一扫");
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One listener serves both btnBack and btnPickImage, registered in initTitle and onCreate.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnPickImage:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.msg_type_image;
                option.crop = false;
                option.multiSelect = false;
                // The picked file comes back in onActivityResult with the "file_path" extra.
                PickImageHelper.pickImage(this, REQUEST_CODE_PICK_IMAGE, option);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Intent, ends here silently with no toast.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("file_path");
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, "图片选择失败!!", Toast.LENGTH_LONG).show();
            } else {
                handleResult(decodeQrCode(path));
            }
        }
    }

    /**
     * Decodes the picture and looks for a code in it. Returns null when the file can't be read as
     * a picture or holds no code.
     */
    private String decodeQrCode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The picture is shown before decoding, so it stays on screen even when no code is found.
        imgQrCode.setImageBitmap(bitmap);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels writes one ARGB int per pixel, row by row with stride width, which is the
        // layout RGBLuminanceSource reads; a 400x300 picture gives 120000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Tells the reader to decode the code's byte content as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * A position share link (the link JobDetailActivity shares) opens that position. Any other
     * text is only shown.
     */
    private void handleResult(String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_LONG).show();
            return;
        }
        // The prefix is built from the current API host, so only links to that host count; for
        // example host + "/pos/share?pid=42" opens position 42.
        String shareLink = API.API_HOST() + "/pos/share?pid=";
        if (text.startsWith(shareLink)) {
            // pid stays 0 when the parameter is missing or is not a number, because
            // Integer.parseInt throws in both cases. The pid > 0 check then sends such links to
            // the toast.
            int pid = 0;
            try {
                pid = Integer.parseInt(Uri.parse(text).getQueryParameter("pid"));
            } catch (Exception e) {
                // Not a number: the text is shown like any other below.
            }
            if (pid > 0) {
                Intent intent = new Intent(this, JobDetailActivity.class);
                intent.putExtra("ID", pid);
                startActivity(intent);
                // Closing the scanner means Back from the position detail skips it.
                finish();
                return;
            }
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
