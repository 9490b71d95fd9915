package com.velvonex.base.network.base;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把下载响应写入 fileDir/fileName：服务端按 Range 续传（206）时从 offset 处接着写，否则从头写
 */
public class HttpDownloadCallback implements Callback {

    private final String mFileDir;
    private final String mFileName;
    private final long mOffset;
    private final DownloadListener mListener;

    public HttpDownloadCallback(String fileDir, String fileName, long offset, DownloadListener listener) {
        mFileDir = fileDir;
        mFileName = fileName;
        mOffset = offset;
        mListener = listener;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Log.e("download fail: " + e);
        ThreadPoolUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mListener.fail(-1, e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        if (!response.isSuccessful()) {
            response.close();
            ThreadPoolUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.fail(code, "http code " + code);
                }
            });
            return;
        }
        long start = code == 206 ? mOffset : 0;
        final File file = new File(mFileDir, mFileName);
        try (ResponseBody body = response.body(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            final long total = start + body.contentLength();
            ThreadPoolUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.start(total);
                }
            });
            out.setLength(start);
            out.seek(start);
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long written = start;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                final int progress = (int) written;
                ThreadPoolUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.loading(progress);
                    }
                });
            }
        } catch (final Exception e) {
            Log.e("download write fail: " + e);
            ThreadPoolUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.loadfail(e.getMessage());
                }
            });
            return;
        }
        ThreadPoolUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mListener.complete(file.getAbsolutePath());
            }
        });
    }
}
