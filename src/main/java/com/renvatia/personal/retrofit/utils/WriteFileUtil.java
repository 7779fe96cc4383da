/*
 * Streams an OkHttp response body into a file in 4096-byte chunks, adding each chunk's size to a
 * counter. When the body declares a length, every chunk also posts a read/total fraction to the
 * main thread through a shared Handler. The success callback gets the path after the last chunk is
 * written. An IOException goes to the error callback on the calling thread. Both streams are
 * closed in finally, and close errors are ignored.
 */
package com.renvatia.personal.retrofit.utils;

import android.os.Handler;
import android.os.Looper;

import com.renvatia.personal.retrofit.interfaces.Progress;
import com.renvatia.personal.retrofit.interfaces.Success;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class WriteFileUtil {

    /**
     * Bound to the main looper, so the posted progress lambdas run on the UI thread; one instance
     * is shared by every call.
     */
    public static Handler mHandler=new Handler(Looper.getMainLooper());

    /**
     * @param body
     * @param path
     * @param progress
     * @param mSuccessCallBack
     * @param mErrorCallBack
     * @return void
     * @方法描述：写入文件
     */
    public static void writeFile(ResponseBody body, String path, Progress progress,
                                 Success mSuccessCallBack, com.renvatia.personal.retrofit.interfaces.Error mErrorCallBack) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        File file = new File(path);
        OutputStream fos = null;
        ProgressInfo mProgressInfo= new ProgressInfo();

        try {
            // Total comes from the response's declared length and is the divisor for every
            // progress value. It is -1 when no length is declared: then no progress is posted.
            mProgressInfo.total=body.contentLength();
            mProgressInfo.read=0;
            is = body.byteStream();
            fos = new FileOutputStream(file);

            while (true) {
                int read = is.read(buf);
                if (read == -1) {
                    break;
                }
                fos.write(buf, 0, read);
                mProgressInfo.read+=read;

                if (mProgressInfo.total > 0) {
                    // The lambda reads the shared counters when it runs, not when it is posted, so
                    // several posts can report the same later value; for example 2048 of 8192
                    // bytes gives 0.25.
                    mHandler.post(() -> progress.progress((float) mProgressInfo.read/(float)mProgressInfo.total));
                }
            }
            mSuccessCallBack.Success(path);
            fos.flush();
        } catch (IOException e) {
            mErrorCallBack.Error(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Mutable holder, because a lambda may only capture effectively final locals, yet the counters
     * change after each post.
     */
    static class ProgressInfo {

        public long read = 0;
        public long total = 0;
    }
}
