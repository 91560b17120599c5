/*
 * Holds the views of a caller-supplied dialog layout; ForceVersionDialogView fills in their texts,
 * adds root to itself and attaches click listeners to confirm and exit.
 */
package com.ixtetec.kr.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Dialog 控件管理
 *
 */
public class DialogViewAttribute {

    public View root;           // 窗口根 view
    public TextView titleText;  // 标题
    public TextView descText;   // 描述
    public TextView confirm;    // 确认按钮
    public View exit;           // 退出按钮
    public View gpIcon;         // gp 图标

    /**
     * Only exit and gpIcon may be null; ForceVersionDialogView checks both before use and falls
     * back to its built-in cancel view when exit is absent.
     */
    public DialogViewAttribute(@NonNull View root,
                               @NonNull TextView titleText,
                               @NonNull TextView descText,
                               @NonNull TextView confirm,
                               View exit, View gpIcon) {
        this.root = root;
        this.titleText = titleText;
        this.descText = descText;
        this.confirm = confirm;
        this.exit = exit;
        this.gpIcon = gpIcon;
    }


}
