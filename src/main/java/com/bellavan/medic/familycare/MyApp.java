/*
 * Sets up the whole process: multidex is installed before onCreate, then onCreate publishes the
 * application as a static singleton and starts third-party SDKs in a fixed order. initXiaoMiPush
 * starts more than Xiaomi push: it also starts Umeng analytics, the Tencent X5 web core and the
 * DBFlow database, all before JPush, Baidu map, NoHttp, crash reporting and the music player. The
 * public static fields are mutable state shared across the process.
 */
package com.bellavan.medic.familycare;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lzx.starrysky.StarrySky;
import com.pgyersdk.crash.PgyCrashManager;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yolanda.nohttp.NoHttp;

public class MyApp extends Application {
    public static String nick;
    public static String photoUrl="";
    public static String sign;
    public static int version;
    /**
     * Assigned only in onCreate, so getInstance returns null before the Application has been
     * created.
     */
    private static MyApp instance;

    private String name;


    public static MyApp getInstance() {
        return instance;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any SDK call so SDKInitializer.initialize below receives a non-null instance.
        instance = this;
        initXiaoMiPush("YOUR_XIAOMI_APP_ID","YOUR_XIAOMI_APP_KEY");



        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);


        // A Baidu map init failure is caught and printed so the remaining SDKs still start.
        try {
            // 百度地图
            SDKInitializer.initialize(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // NoHttp
        NoHttp.initialize(this);

        // 蒲公英异常崩溃信息管理
        PgyCrashManager.register();

        // 百度地图定位坐标系统设置
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 音乐播放器
        StarrySky.init(this);

    }


    private void initXiaoMiPush(String XIAOMI_APPID, String XIAOMI_APPKEY) {
        MiPushClient.registerPush(this, XIAOMI_APPID, XIAOMI_APPKEY);
        // Sends Xiaomi SDK logs to logcat at error level under the tag "xiaomi"; supplied tags are
        // ignored.
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.e("xiaomi", content, t);
            }

            @Override
            public void log(String content) {
                Log.e("xiaomi", content);
            }
        });


        //友盟初始化
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","yyb",UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);


        //腾讯X5浏览器
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {


            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }


            @Override
            public void onCoreInitFinished() {
            }

        };

        // Results arrive through the callback, which only logs whether the view core finished
        // loading.
        QbSdk.initX5Environment(this.getApplicationContext(),cb);



        //数据库
        FlowManager.init(this);
    }


    private void initImageLoader() {
    }

}
