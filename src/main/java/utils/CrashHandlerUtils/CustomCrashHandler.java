package utils.CrashHandlerUtils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import application.WzrqApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.DeviceUtil;

/**
 * Description :未捕获异常处理：把崩溃报告写到 SD 卡的 /wzrq/crash/ 下，再交给原来的默认处理器
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CustomCrashHandler INSTANCE = new CustomCrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CustomCrashHandler() {
    }

    public static CustomCrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 设为默认的未捕获异常处理器（重复调用不会把自己当成原处理器）
     */
    public void setCustomCrashHanler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveReport(thread, ex);
        } catch (Throwable ignored) {
            // 写报告失败不能影响后续处理
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace();
        }
    }

    private void saveReport(Thread thread, Throwable ex) throws IOException {
        Date now = new Date();
        StringWriter report = new StringWriter();
        PrintWriter pw = new PrintWriter(report);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        if (context != null) {
            pw.println("versionCode: " + DeviceUtil.getVersionCode(context));
        }
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL);
        pw.println("android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        pw.println("thread: " + thread.getName());
        pw.println();
        ex.printStackTrace(pw);
        pw.flush();

        File dir = new File(Environment.getExternalStorageDirectory() + WzrqApplication.CRASH_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(now) + ".log";
        FileWriter writer = new FileWriter(new File(dir, name));
        try {
            writer.write(report.toString());
        } finally {
            writer.close();
        }
    }
}
