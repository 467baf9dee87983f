package widget.wheelwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import application.WzrqApplication;

/**
 * 输入/绑定对话框: shows the given layout with the given theme, as wide as the application's
 * dialog width. The content is set when the dialog is first shown, so findViewById works right
 * after show().
 */
public class BindDialog extends Dialog {
    private int layoutId;
    private boolean isCanCancel;

    public BindDialog(Context context, int theme, int layoutId, boolean isCanCancel) {
        super(context, theme);
        this.layoutId = layoutId;
        this.isCanCancel = isCanCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isCanCancel controls cancelling by touching outside; the back key always cancels.
        setCanceledOnTouchOutside(isCanCancel);
        setContentView(layoutId);
        int width = WzrqApplication.dialogWidth > 0 ? WzrqApplication.dialogWidth
                : WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
