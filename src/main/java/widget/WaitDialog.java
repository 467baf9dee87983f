/*
 * Keeps at most one progress dialog for the whole app in a static field: show closes any earlier
 * one before opening a new one, and cancel dismisses it and clears the field.
 */
package widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Description :全局唯一的等待对话框
 */
public class WaitDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        cancel();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void cancel() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // 所属的窗口已经销毁（或其线程的消息队列已不在）
            }
            dialog = null;
        }
    }
}
