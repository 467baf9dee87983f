package widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import application.WzrqApplication;

/**
 * Shows a dialog built from a layout resource id passed in by the caller. The outside-touch
 * setting is applied in onCreate, which then sets the window width.
 */
public class CustomDialog extends Dialog {
    Context context;
    private int layouId;
    /**
     * Controls only whether touching outside closes the dialog; the back key behavior is left at
     * the Dialog default.
     */
    private boolean isCanCancel =false;

    public CustomDialog(Context context, int theme, int layouId, boolean isCanCancel) {
        super(context, theme);
        this.context = context;
        this.layouId = layouId;
        this.isCanCancel =isCanCancel;
    }

    public CustomDialog(Context context, int layouId, boolean isCanCancel) {
        super(context);
        this.context = context;
        this.layouId = layouId;
        this.isCanCancel =isCanCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(isCanCancel);
        // setLayout comes after setContentView so the fixed width applies to the window that holds
        // the inflated content.
        setContentView(layouId);
        // The width comes from the application-wide dialog width.
        getWindow().setLayout(WzrqApplication.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
