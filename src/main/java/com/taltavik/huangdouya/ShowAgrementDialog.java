/*
 * Shows a dialog that cannot be cancelled. Its agreement text comes from a string resource, and
 * the code finds two bracketed titles in it with indexOf, colours them, underlines the part inside
 * the brackets and makes them clickable. Tapping a title opens a second, scrolling AlertDialog
 * with the full text. Tapping the agree or not-agree button passes a constant to the
 * OnBtnClickListener. initView runs from onCreate and stores the title offsets in static fields
 * that every instance shares.
 */
package com.taltavik.huangdouya;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class ShowAgrementDialog extends AlertDialog {

    private Context context;
    private TextView agreeTv;
    public static final int AGREE_TEXT_CLICK = 1;
    public static final int SECRET_TEXT_CLICK = 2;
    public static final int AGREE_BTN_CLICK = 3;
    public static final int NOT_AGREE_BTN_CLICK = 4;

    /**
     * initView overwrites these on each call. If a title is missing, indexOf gives -1 and setSpan
     * fails on the negative start, so the resource must contain both titles.
     */
    private static int START_AG;
    private static int END_AG;
    private static int START_SECRET;
    private static int END_SECRET;
    /**
     * The button handlers call this directly, so setOnBtnClickListener must be called before
     * either button can be tapped.
     */
    private OnBtnClickListener listener;

    public ShowAgrementDialog(Context context) {
        super(context);
        this.context=context;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_user_agreement);
        initView();
    }

    private void initView() {
        agreeTv=findViewById(R.id.userArgTv);
        String content=context.getResources().getString(R.string.user_arg_content);
        START_AG=content.indexOf("《服务协议》");
        // The end offset is exclusive. The title is six characters long, so a title found at index
        // 10 gives the range 10 to 16.
        END_AG=START_AG+"《服务协议》".length();

        START_SECRET=content.indexOf("《隐私政策》");
        END_SECRET=START_SECRET+"《隐私政策》".length();
        Log.d("测试起", START_AG+"");
        Log.d("测试后", END_AG+"");
        SpannableString spannableString=new SpannableString(content);

        //设置字体颜色
        ForegroundColorSpan colorSpan1=new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color));
        ForegroundColorSpan colorSpan2=new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color));

        //设置字体下划线
        UnderlineSpan underlineSpan1=new UnderlineSpan();
        UnderlineSpan underlineSpan2=new UnderlineSpan();

        ClickableSpan userAgreeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserAgreementDialog();

            }

            // The span's own drawing turns off underline and shadow and keeps the orange colour,
            // so the separate UnderlineSpan decides which characters are underlined.
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.orange_color));
                ds.clearShadowLayer();
            }
        };

        ClickableSpan userSecretSpan=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPrivacyPolicyDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下面的横线
                ds.setColor(context.getResources().getColor(R.color.orange_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // The handler only reports the choice and never dismisses this dialog, so the listener
        // must close it.
        findViewById(R.id.agreeBtn).setOnClickListener(v -> listener.onClick(AGREE_BTN_CLICK));
        findViewById(R.id.notAgreeBtn).setOnClickListener(v -> listener.onClick(NOT_AGREE_BTN_CLICK));

        spannableString.setSpan(colorSpan1,START_AG,END_AG,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The underline runs from START_AG + 1 to END_AG - 1 and leaves out the brackets. With the
        // range 10 to 16, only characters 11 to 14 are underlined.
        spannableString.setSpan(underlineSpan1, START_AG + 1, END_AG - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(userAgreeSpan,START_AG,END_AG, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan2,START_SECRET,END_SECRET,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(underlineSpan2, START_SECRET + 1, END_SECRET - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(userSecretSpan,START_SECRET,END_SECRET,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // A ClickableSpan gets no taps unless the TextView has LinkMovementMethod. The transparent
        // highlight hides the tint that would otherwise flash over a tapped title.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        agreeTv.setText(spannableString);
        // With both flags false, neither an outside touch nor the back key closes the dialog, so
        // only the two buttons lead anywhere.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Each tap builds and shows a new dialog from content4_1. The button lambda is empty because
     * an AlertDialog button dismisses its dialog on its own.
     */
    private void showPrivacyPolicyDialog() {
        //创建对话框实例并设置标题
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("隐私政策");

        //创建ScrollView对象并添加隐私政策内容TextView
        ScrollView scrollView = new ScrollView(context);
        TextView contentTv = new TextView(context);
        contentTv.setText(R.string.content4_1);
        contentTv.setPadding(10, 10, 10, 10); //设置内边距
        scrollView.addView(contentTv);

        //设置对话框内容和滚动视图
        alertDialogBuilder.setView(scrollView);

        //设置关闭按钮
        alertDialogBuilder.setPositiveButton("返回", (dialog, which) -> {
            //点击后对话框自动关闭
        });
        //显示对话框
        alertDialogBuilder.create().show();

    }


    /**
     * Built the same way as the privacy dialog, but it shows content2. Nothing keeps a reference
     * to it, so repeated taps stack separate dialogs.
     */
    private void showUserAgreementDialog() {
        //创建对话框实例并设置标题
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("用户协议");
        //创建ScrollView对象并添加用户协议内容TextView
        ScrollView scrollView = new ScrollView(context);
        TextView contentTv = new TextView(context);
        contentTv.setText(R.string.content2);
        contentTv.setPadding(10, 10, 10, 10); //设置内边距
        scrollView.addView(contentTv);

        //设置对话框内容和滚动视图
        alertDialogBuilder.setView(scrollView);
        //设置关闭按钮
        alertDialogBuilder.setPositiveButton("返回", (dialog, which) -> {
            //点击后对话框自动关闭
        });
        //显示对话框
        alertDialogBuilder.create().show();

    }

    /**
     * which is one of the *_CLICK constants; only AGREE_BTN_CLICK and NOT_AGREE_BTN_CLICK are ever
     * sent.
     */
    public interface OnBtnClickListener{
        void onClick(int which);
    }

}
