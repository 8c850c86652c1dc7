/*
 * Shows a prompt built from the dialog_prompt layout, with an optional big title, a title, a
 * cancel button and an action button. Setters may be called before or after creation: before
 * onCreate the views are null, so the values wait in fields that initView applies; afterwards the
 * setters change the views directly. The cancel button dismisses the dialog and then calls the
 * cancel listener. The action button runs only the caller's listener and does not dismiss the
 * dialog by itself.
 */
package com.velvilio.crm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvilio.crm.R;

public class PromptDialog extends Dialog implements View.OnClickListener{
    private View.OnClickListener cancelListener,clickListener;
    private TextView textBigTitle,textTitle,textCancel,textClick;
    /**
     * Fields start as empty strings; initView shows the big title only when one was set.
     */
    private String mTitle = "",mBigTitle = "",mCancel = "",clickText = "";
    private View vLine;
    private boolean oneBtn;

    public PromptDialog(@NonNull Context context) {
        super(context,R.style.CustomDialog);
    }

    private void initView(){
        textBigTitle = findViewById(R.id.textBigTitle);
        textBigTitle.setText(mBigTitle);
        // The big title is made visible only when text was set before creation; otherwise it keeps
        // the visibility from the layout.
        if (!TextUtils.isEmpty(mBigTitle)) {
            textBigTitle.setVisibility(View.VISIBLE);
        }
        textTitle = findViewById(R.id.textTitle);
        textTitle.setText(mTitle);
        textCancel = findViewById(R.id.textCancel);
        textCancel.setText(mCancel);
        // Cancel is routed through onClick so the dialog is dismissed first, while the action
        // button gets the caller's listener directly.
        textCancel.setOnClickListener(this);
        textClick = findViewById(R.id.textClick);
        textClick.setText(clickText);
        textClick.setOnClickListener(clickListener);
        vLine = findViewById(R.id.vLine);
        // setOneBtn sets this flag when it is called before the views exist; both the cancel
        // button and the divider are then hidden.
        if (oneBtn) {
            vLine.setVisibility(View.GONE);
            textCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textCancel) {
            // dismiss runs before the listener, so the listener sees a dialog that is already
            // closing.
            dismiss();
            if (cancelListener != null)
                cancelListener.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        initView();
    }

    /**
     * 设置较大标题
     */
    public void setBigTitle(String title) {
        if (textBigTitle != null) {
            // After creation only the text changes here; visibility is not touched, so a big title
            // that started hidden stays hidden.
            textBigTitle.setText(title);
        }else {
            mBigTitle = title;
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * 设置取消按钮文本
     */
    public void setCancelText(String text) {
        if (textCancel != null) {
            textCancel.setText(text);
        }else {
            mCancel = text;
        }
    }

    /**
     * 设置点击事件
     */
    public void setClickListener(View.OnClickListener listener) {
        if (textClick != null) {
            // After creation the listener goes straight to the view, and the clickListener field
            // keeps its earlier value.
            textClick.setOnClickListener(listener);
        }else {
            clickListener = listener;
        }
    }

    /**
     * 设置点击文本
     */
    public void setClickText(String text) {
        if (textClick != null) {
            textClick.setText(text);
        }else {
            clickText = text;
        }
    }

    /**
     * 设置只显示一个按钮
     */
    public void setOneBtn() {
        // Both views are non-null only after initView has run inside onCreate.
        if (textCancel != null && vLine != null) {
            textCancel.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }else {
            //由于控件示例还未初始化，需要加标识来设置该功能
            oneBtn = true;
        }
    }

    /**
     * 设置文本
     */
    public void setTitle(String title) {
        if (textTitle != null) {
            textTitle.setText(title);
        }else {
            mTitle = title;
        }
    }

}
