/*
 * Stand-in for com.netease.nim.uikit.common.media.picker.PickImageHelper (NetEase IM UI kit, not
 * served by any registry). It stands in for the phone's camera and gallery: it takes an image file
 * from this machine (the path in the system property "pick.image" if set, else a small
 * solid-colour PNG it writes into the cache dir; nothing is cropped) and hands it, on the main
 * thread, to the activity's onActivityResult(requestCode, RESULT_OK, intent with the extra
 * "file_path").
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PickImageHelper {

    private static final String EXTRA_FILE_PATH = "file_path";

    public static class PickImageOption {
        public int titleResId;
        public boolean crop;
        public boolean multiSelect;
        public int cropOutputImageWidth;
        public int cropOutputImageHeight;
    }

    public static void pickImage(Context context, final int requestCode, PickImageOption option) {
        final Activity activity = findActivity(context);
        final String path = pickedImagePath(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(EXTRA_FILE_PATH, path);
                deliverResult(activity, requestCode, data);
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("pickImage needs an Activity");
        }
        return (Activity) context;
    }

    private static String pickedImagePath(Context context) {
        String path = System.getProperty("pick.image");
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(context.getCacheDir(), "picked_image.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF9000);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        } finally {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    /** Calls the protected onActivityResult the activity's class (or a superclass) declares. */
    private static void deliverResult(Activity activity, int requestCode, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
        }
    }
}
