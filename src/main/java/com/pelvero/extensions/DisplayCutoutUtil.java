/*
 * Measures the display notch on each setCutoutSize call and publishes the result as a JSON string
 * in the static notchInfo field. The value sits under key "notch" as five comma-separated
 * integers: left and top hold the notch's two sizes, right and bottom the screen's pixel width and
 * height, and the last a corner size. On Android P and later the sizes come from the window's
 * DisplayCutout, read in a runnable posted to the decor view, so notchInfo is filled only after
 * that runnable runs. On older versions a substring match on the lower-cased Build.BRAND picks the
 * source: system properties and resources read partly through reflection, a per-device table, a
 * system feature flag, or density-scaled constants.
 */
package com.pelvero.extensions;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.pelvero.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayCutoutUtil {

	/**
	 * Holds the last JSON result, or null until a setCutoutSize call has finished measuring. On
	 * Android P and later that happens later on the UI thread, so a read straight after the call
	 * can still see null or an earlier result. A JSONException while building leaves the previous
	 * value in place.
	 */
	public static String notchInfo = null;
	
    /**
     * 启动函数
     */
    public static void setCutoutSize(final Activity activity) {
    	// The logged build fields include Build.DEVICE, the value that the pre-P per-device table
    	// below is matched against.
    	LogUtil.showLog("ID:" + Build.ID);
		LogUtil.showLog("DISPLAY:" + Build.DISPLAY);
		LogUtil.showLog("PRODUCT:" + Build.PRODUCT);
		LogUtil.showLog("DEVICE:" + Build.DEVICE);
		LogUtil.showLog("MANUFACTURER:" + Build.MANUFACTURER);
		LogUtil.showLog("BRAND:" + Build.BRAND);
		LogUtil.showLog("MODEL:" + Build.MODEL);
		LogUtil.showLog("BOOTLOADER:" + Build.BOOTLOADER);
		LogUtil.showLog("HARDWARE:" + Build.HARDWARE);
		     
        // Lower-cased so the substring checks below match however the brand string is capitalised.
        final String brand = Build.BRAND.toLowerCase();
        final DisplayMetrics mt = new DisplayMetrics();
        
        // Fills mt with the default display's size in pixels, which become the right and bottom of
        // notchRect in both branches; for example, a 1080x2340 display with no notch yields
        // "0,0,1080,2340,0".
        activity.getWindowManager().getDefaultDisplay().getMetrics(mt);
        //Android P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = 1;
            // setAttributes is needed because changing the fetched LayoutParams alone does not
            // apply the mode to the window.
            activity.getWindow().setAttributes(layoutParams);
            final View decorView = activity.getWindow().getDecorView();
            // Posting defers the read until the decor view is attached, since getRootWindowInsets
            // returns null before that; mt and brand are final so the runnable can capture them.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                	Rect notchRect = new Rect(0, 0, mt.widthPixels, mt.heightPixels);
                    //获取DisplayCutout
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    // Null insets or a null cutout leave notchRect with left and top at 0, so the
                    // result reports no notch.
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                        	// 小米手动关闭了刘海屏
                            if (brand.contains("xiaomi") && Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1) {
                            	LogUtil.showLog("小米手动关闭了刘海屏111");
                            }
                        	else {
                            	LogUtil.showLog("SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                                LogUtil.showLog("SafeInsetRight:" + displayCutout.getSafeInsetRight());
                                LogUtil.showLog("SafeInsetTop:" + displayCutout.getSafeInsetTop());
                                LogUtil.showLog("SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
                                
                                // Seeds top with the left safe inset; this value survives only
                                // when the cutout reports no bounding rects, because the loop
                                // below overwrites top.
                                notchRect.top = displayCutout.getSafeInsetLeft();
                                //获取刘海屏信息
                                List<Rect> rects = displayCutout.getBoundingRects();
                                if (rects == null || rects.size() == 0) {
                                    LogUtil.showLog("Not cutout display!");
                                } else {
                                	// 有几个刘海，由于拿到的是一个列表，所以支持多个，我们只支持一个，所以就不关心这个了
                                    LogUtil.showLog("ScreenNum:" + rects.size());
                                    // Only the first bounding rect is used: its width goes to top
                                    // and its height to left, and the break ends the loop after
                                    // one pass.
                                    for (Rect rect : rects) {
                                    	// 刘海范围
                                        LogUtil.showLog("CutoutWidth：" + rect.width());
                                        LogUtil.showLog("CutoutHeight：" + rect.height());
                                        // 刘海顶角范围是 这两个值和我们横着的时候反过来了
                                        
                                        notchRect.top = rect.width();
                                        if (notchRect.top < rect.width())
                                        	notchRect.top = rect.width();
                                        notchRect.left = rect.height();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    
                    // The fifth field is always 0 on this path; only one of the pre-P brand
                    // branches can set a corner size.
                    JSONObject data = new JSONObject();
        			try {
        				data.put("notch",
        						String.format("%d,%d,%d,%d,%d",
        									  notchRect.left,
        									  notchRect.top,
        									  notchRect.right,
        									  notchRect.bottom, 
        									  0));
        				
        				notchInfo = data.toString();
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        			
                }
            });
        } else {// 早于 Android P
        	// Same starting rect as the P branch; each brand branch overwrites only left and top,
        	// and cornerSize stays 0 unless the last branch finds its second feature.
        	Rect notchRect = new Rect(0, 0, mt.widthPixels, mt.heightPixels);
        	int cornerSize = 0;
        	
            // 按品牌获取刘海信息
            if (brand.contains("xiaomi")) {
                {
                    // 对于安卓低版本，水滴屏的处理方案。水滴屏是真的坑，基本不按套路出牌
                    
                    // 获取小米刘海屏手动开启和关闭的属性值
                    if (Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1) {
                    	LogUtil.showLog("小米手动关闭了刘海屏222");
                    } else {
                        // 刘海宽度
                        ClassLoader cl = activity.getClassLoader();
                        try {
                            // SystemProperties is loaded by name and getInt is called
                            // reflectively; because getInt is static, the Class object passed to
                            // invoke as receiver is ignored, and the default of 0 makes a missing
                            // property read as no notch.
                            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                            //参数类型
                            Class[] typeArgs = new Class[2];
                            typeArgs[0] = String.class;
                            typeArgs[1] = int.class;
                            Method get = SystemProperties.getMethod("getInt", typeArgs);
                            //参数
                            Object[] valueArgs = new Object[2];
                            valueArgs[0] = new String("ro.miui.notch");
                            valueArgs[1] = new Integer(0);
                            
                            int out = (Integer) get.invoke(SystemProperties, valueArgs);
                            
                            LogUtil.showLog("是否有刘海屏: " + out);
                            if (out == 1) {// 小米手机是否有刘海屏
                                // Looks the dimension up by name in the "android" package;
                                // getIdentifier returns 0 when no such resource exists, which the
                                // > 0 check skips.
                                int resourceId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
                                if (resourceId > 0) {
                                    int result = activity.getResources().getDimensionPixelSize(resourceId);
                                    notchRect.left = result;
                                }
                                // 获取缺口高度
                                resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
                                if (resourceId > 0) {
                                    int result = activity.getResources().getDimensionPixelSize(resourceId);
                                    notchRect.top = result;
                                }

                                // A zero top after both resource lookups falls back to the table
                                // below, keyed by Build.DEVICE, where each Rect holds the width in
                                // left and the height in top while right and bottom go unused; a
                                // device not in the table keeps top at 0.
                                if (notchRect.top == 0) {// 官方方法拿不到刘海信息 说明是水滴屏
                                    Map<String, Rect> shuidiMap = new HashMap<>();
                                    Rect rect = new Rect(560, 89, 0, 0);
                                    shuidiMap.put("dipper", rect);
                                    Rect rect1 = new Rect(540, 85, 0, 0);
                                    shuidiMap.put("sirius", rect1);
                                    Rect rect2 = new Rect(560, 89, 0, 0);
                                    shuidiMap.put("ursa", rect2);
                                    Rect rect3 = new Rect(560, 89, 0, 0);
                                    shuidiMap.put("equuleus", rect3);
                                    Rect rect4 = new Rect(296, 82, 0, 0);
                                    shuidiMap.put("platina", rect4);
                                    Rect rect5 = new Rect(588, 86, 0, 0);
                                    shuidiMap.put("beryllium", rect5);
                                    Rect rect6 = new Rect(352, 89, 0, 0);
                                    shuidiMap.put("sakura", rect6);

                                    // Linear scan that stops at the first key equal to
                                    // Build.DEVICE; map keys are unique, so this acts as a lookup.
                                    for (Map.Entry<String, Rect> entry : shuidiMap.entrySet()) {
                                        if (Build.DEVICE.equals(entry.getKey())) {
                                            notchRect.left = entry.getValue().left;
                                            notchRect.top = entry.getValue().top;
                                            break;
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any reflection failure, such as a missing class or method, is logged
                            // and leaves notchRect as it stood.
                            e.printStackTrace();
                        }
                    }
                }
            } else if (brand.contains("huawei")) {
                try {
                    ClassLoader cl = activity.getClassLoader();
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    if (HwNotchSizeUtil != null) {
                        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                        boolean hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
                        if (hasNotch) {
                            Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
                            // The returned array's first element becomes left and its second
                            // becomes top.
                            int[] outSize = (int[]) getNotchSize.invoke(HwNotchSizeUtil);
                            notchRect.left = outSize[0];
                            notchRect.top = outSize[1];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (brand.contains("oppo")) {
                // When this system feature is present, the notch gets fixed sizes instead of
                // measured ones.
                if (activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                	notchRect.left = 324;
                	notchRect.top = 80;
                }
            } else if (brand.contains("vivo")) {
                try {
                    ClassLoader cl = activity.getClassLoader();
                    Class FtFeature = cl.loadClass("android.util.FtFeature");

                    if (FtFeature != null) {
                        Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                        // 是否有缺角
                        boolean has_huahai = (boolean) get.invoke(FtFeature, 0x00000020);
                        //px
                        float density = activity.getResources().getDisplayMetrics().density;
                        if (has_huahai) {
                            // Sizes are scaled by display density and rounded by adding 0.5 before
                            // the int cast: at density 3.0, 27 gives 81.5 and so 81 for top, 100
                            // gives 300.5 and so 300 for left, and 24 gives 72.5 and so 72 for
                            // cornerSize.
                            int notchHeightInt = (int) (27 * density + 0.5);
                            notchRect.left = (int) (100 * density + 0.5);
                            notchRect.top = notchHeightInt;
                        }
                        // 是否是瀑布屏
                        boolean has_bubu = (boolean) get.invoke(FtFeature, 0x00000008);
                        if (has_bubu) {
                            cornerSize = (int) (24 * density + 0.5);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Builds the same five-field string as the P branch, here with the cornerSize found
            // above; it runs synchronously, so notchInfo is set before setCutoutSize returns
            // unless a JSONException occurs.
            JSONObject data = new JSONObject();
			try {
				data.put("notch",
						String.format("%d,%d,%d,%d,%d",
									  notchRect.left,
									  notchRect.top,
									  notchRect.right,
									  notchRect.bottom, 
									  cornerSize));
				
				notchInfo = data.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
				       
        }
    }
    
}
