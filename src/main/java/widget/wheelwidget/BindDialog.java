/*
 * Passes its four arguments unchanged to CustomDialog's constructor and adds no fields or methods,
 * so all of its behaviour comes from CustomDialog.
 */
package widget.wheelwidget;

import android.content.Context;

import widget.CustomDialog;

/**
 * 输入/绑定对话框: a CustomDialog showing the given layout with the given theme. The content is
 * set when the dialog is first shown, so findViewById works right after show().
 */
public class BindDialog extends CustomDialog {

    public BindDialog(Context context, int theme, int layoutId, boolean isCanCancel) {
        super(context, theme, layoutId, isCanCancel);
    }
}
