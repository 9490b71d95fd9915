package com.velvonex.plugin.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.sdk.mkt.R;

import java.io.OutputStream;

/**
 * 把账号密码画成图片保存到手机图库
 */
public class Screenshot {

    private Screenshot() {
    }

    /**
     * @return 保存成功返回 true
     */
    public static boolean save(User user) {
        if (user == null) {
            return false;
        }
        Context context = AppManager.getInstance().getContext();
        try {
            Bitmap bitmap = draw(context, user);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + user.getUserName() + "_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream out = resolver.openOutputStream(uri);
            if (out == null) {
                return false;
            }
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
        } catch (Exception e) {
            Log.e("save account screenshot failed: " + Log.getExceptionMessage(e));
            return false;
        }
    }

    private static Bitmap draw(Context context, User user) {
        int layout = MetaInfo.hasShowLogo() ? R.layout.xingchen_screen_shot_with_logo : R.layout.xingchen_screen_shot_no_logo;
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.xingchen_account)).setText("账号：" + user.getUserName());
        ((TextView) view.findViewById(R.id.xingchen_password)).setText("密码：" + user.getPassword());
        int width = DensityUtil.dip2px(320);
        int height = DensityUtil.dip2px(MetaInfo.hasShowLogo() ? 200 : 150);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
