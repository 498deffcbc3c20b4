/*
 * Shows a centered popup asking the user to accept the user agreement and privacy policy, and dims
 * the host activity's window while the popup is open. init inflates the layout and shows the
 * popup. It then wires the decline and accept buttons and turns two ranges of the prompt text into
 * orange clickable links that open UserAgreementActivity with a page address. Accepting stores
 * "needShow" as false and "agree" as true and initializes the SDK at once, so DaoApp initializes
 * it on later launches; declining ends the process. The popup shown is a separate PopupWindow kept
 * in a field, not this instance.
 */
package com.book.easydao.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.book.easydao.R;
import com.book.easydao.activity.UserAgreementActivity;
import com.book.easydao.weight.MyClickableSpan;
import com.sjm.sjmsdk.SjmSdk;

public class FirstWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The popup actually displayed. init creates it, and both button listeners and the dismiss
     * listener act on it.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private Activity activity;

    public void init(Context mContext, View parent, Activity mActivity) {
        // Must be set before anything else, because darkenBackground reads this activity's window.
        this.activity = mActivity;
        // 加载布局
        popupView = LayoutInflater.from(mContext).inflate(R.layout.first_window, null);
        // 创建PopupWindow对象
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupView);

        // Full width and only as tall as its content. Touches outside the popup do not dismiss it.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Halves the activity window's opacity while the popup is open. The dismiss listener below
        // puts it back to 1.
        darkenBackground(0.5f);


        //在dismiss中恢复透明度，页面恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                //页面恢复透明度
                darkenBackground(1f);
            }
        });
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不同意协议，直接退出应用
                System.exit(0);
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are saved before the popup is dismissed, so acceptance persists across
                // restarts and DaoApp's check finds "agree" true.
                SPUtils.getInstance().put("needShow",false);
                SjmSdk.init(mContext, "YOUR_SJM_APP_ID");
                SPUtils.getInstance().put("agree",true);
                popupWindow.dismiss();
            }
        });

        TextView content = popupView.findViewById(R.id.content);

        SpannableString spannableString = new SpannableString("欢迎您使用（以下简称“我们”或“本平台”）。本平台是一个同城信息平台，用户(以下称“您”或“用户”)在此注册为用户并在之后的使用中应遵守以下用户协议条款《用户协议》和《隐私政策》。");
        // Each span opens UserAgreementActivity with its own page address in the "url" extra and
        // draws without an underline. The constructor receives the full prompt text.
        MyClickableSpan clickableSpan = new MyClickableSpan("欢迎您使用（以下简称“我们”或“本平台”）。本平台是一个同城信息平台，用户(以下称“您”或“用户”)在此注册为用户并在之后的使用中应遵守以下用户协议条款《用户协议》和《隐私政策》。", mContext) {
            @Override
            public void onClick(View widget) {
                super.onClick(parent);

                Log.e("AAAA", "触发点击事件1");
                Intent intent=new Intent(mContext, UserAgreementActivity.class);
                intent.putExtra("url", "http://www.agreement-site.example/soa-admin/yhxy.html");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        MyClickableSpan clickableSpan2 = new MyClickableSpan("欢迎您使用（以下简称“我们”或“本平台”）。本平台是一个同城信息平台，用户(以下称“您”或“用户”)在此注册为用户并在之后的使用中应遵守以下用户协议条款《用户协议》和《隐私政策》。", mContext) {
            @Override
            public void onClick(View widget) {
                super.onClick(parent);
                Log.e("AAAA", "触发点击事件2");
                Intent intent=new Intent(mContext,UserAgreementActivity.class);
                intent.putExtra("url", "http://www.agreement-site.example/soa-admin/yinsi.html");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        //设置点击事件
        spannableString.setSpan(clickableSpan, 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Click ranges are 76 up to 82 and 83 up to 89, end exclusive, six characters each. The
        // color spans below reuse the same ranges, so only the clickable text turns orange.
        spannableString.setSpan(clickableSpan2, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置高亮样式
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFAB27"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FFAB27"));
        //设置Span
        spannableString.setSpan(colorSpan, 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, 83, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the clickable spans to receive taps. The tap highlight
        // is set to opaque white instead of the default.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        content.setHighlightColor(Color.parseColor("#ffffffff"));

    }

    /**
     * Sets the activity window's alpha, for example 0.5 while the popup is shown and 1 on dismiss.
     * FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    private void darkenBackground(Float alpha) {//设置页面透明度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Required by View.OnClickListener, but it does nothing. The buttons and spans use their own
     * anonymous listeners.
     */
    @Override
    public void onClick(View view) {

    }
}
