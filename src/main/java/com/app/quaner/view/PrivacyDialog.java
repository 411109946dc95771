/*
 * Shows a consent dialog in one of three layouts, chosen by the type argument, with the caller's
 * two listeners wired to the cancel and confirm buttons. The constructor inflates the layout, then
 * initView binds the views and fills the title, button labels and body. For types 1 and 2 the body
 * is a spannable string whose bracketed agreement titles are blue clickable links that open in-app
 * screens. Type 3 uses plain text.
 */
package com.app.quaner.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.UrlWebClientActivity;
import com.app.quaner.activity.XieYiActivity;

public class PrivacyDialog extends BaseDialog {

    private  TextView title;
    private  TextView tvConfirm;
    private  TextView tv_cancle;
    private  TextView context;
    /**
     * listener1 goes to the cancel button and listener2 to the confirm button. The dialog does not
     * dismiss itself on either tap, so these listeners decide what happens.
     */
    private final View.OnClickListener listener1,listener2;
    private String friendGroupId ;

    public PrivacyDialog(Context context, int type, View.OnClickListener listener1, View.OnClickListener listener2) {
        super(context);
        // The content view must be set before initView so that its findViewById calls find the
        // layout's views.
        setContentView(R.layout.popupwindow_privacy_dialog);
        this.listener1 = listener1;
        this.listener2 = listener2;
        initView(type);
    }

    private void initView(int type) {
        title = findViewById(R.id.title);
        tvConfirm = findViewById(R.id.tv_confirm);
        tv_cancle = findViewById(R.id.tv_cancle);
        context = findViewById(R.id.context);

        // Listeners are attached before the type branch, so they apply for every type. A type
        // other than 1, 2 or 3 keeps whatever title, labels and text the layout defines.
        tv_cancle .setOnClickListener(listener1);
        tvConfirm  .setOnClickListener(listener2);
        if(type == 1){
            title.setText("温馨提示");
            title.setGravity(Gravity.CENTER);
            tv_cancle.setText("不同意");
            tvConfirm.setText("同意");
            setContext1(context);
        }else if(type ==2 ){
            title.setText("温馨提示");
            title.setGravity(Gravity.CENTER);
            tv_cancle.setText("仍不同意");
            tvConfirm.setText("同意并继续使用");
            setContext2(context);
        }else if(type == 3){

            title.setText("您需要同意本隐私政策才能继续使用圈尔");
            // Type 3 left-aligns its title, while types 1 and 2 centre theirs.
            title.setGravity(Gravity.LEFT);

            tv_cancle.setText("退出应用");
            tvConfirm.setText("再次查看");
            context.setText("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。");
        }

    }


    /**
     * Builds the type 1 body: greeting, explanatory text, then two clickable titles joined by a
     * connector and a closing sentence. Each link is its own builder, spanned from 0 to its own
     * length. Appending it into the outer builder carries those spans along at their new offsets.
     */
    private void setContext1(TextView context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String str1 = "亲爱的用户";
        String str2 = "，感谢您信任并使用圈尔!" +  "\r\n\r\n"+"请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。你可阅读" ;

        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        //替换的字符串
        builder1.append("《服务协议》");
        //替换的操作
        builder1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),XieYiActivity.class);
                getContext().startActivity(intent);
            }

            // The empty body stops ClickableSpan from applying its default link colour and
            // underline, so the blue comes only from the ForegroundColorSpan below.
            @Override
            public void updateDrawState(TextPaint ds) {

            }

        },0, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(new ForegroundColorSpan(Color.parseColor("#0066FF")),0 , builder1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //替换的字符串
        builder2.append("《隐私政策》");
        //替换的操作
        builder2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the web activity, passing its title and page address as intent extras.
                Intent intent = new Intent(getContext(),UrlWebClientActivity.class);
                intent.putExtra("key_UrlWebClientActivity_title","示例企业");
                intent.putExtra("url","http://app-site.example/ysxy.php");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }

        },0, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#0066FF")),0 , builder2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);




        //将替换的字符串拼接到原字符串上
        spannableStringBuilder.append(str1).append(str2).append(builder1).append("与").append(builder2).append("了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");
        //required! 使其可点击
        context.setMovementMethod(LinkMovementMethod.getInstance());
        // append adds after any text the TextView already holds from the layout instead of
        // replacing it, and it keeps the spans.
        context.append(spannableStringBuilder);



    }


    /**
     * Builds the type 2 body the same way as type 1, but with a single privacy-policy link placed
     * between the lead-in sentence str3 and the closing text str4.
     */
    private void setContext2(TextView context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String str1 = "亲爱的用户";
        String str2 = "，您的信任对我们非常重要!"  + "\r\n\r\n"+"我们深知个人信息对您的重要性，我们将按法律法规要求，采取相应安全的保护措施，尽力保护您的个人信息安全可空控。"+ "\r\n\r\n" ;

         String str3 = "在使用圈尔之前请您务必阅读同意" ;


        String str4 = "了解详细信息。" + "\r\n\r\n"+"若您仍不同意本隐私政策，很遗憾我们将无法为您提供服务。";


        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpannableStringBuilder builder2 = new SpannableStringBuilder();


        //替换的字符串
        builder2.append("《隐私政策》");
        //替换的操作
        builder2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),UrlWebClientActivity.class);
                intent.putExtra("key_UrlWebClientActivity_title","示例企业");
                intent.putExtra("url","http://app-site.example/ysxy.php");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }

        },0, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the whole link text, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text added at either edge from inheriting them.
        builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#0066FF")),0 , builder2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //将替换的字符串拼接到原字符串上
        spannableStringBuilder.append(str1).append(str2).append(str3).append(builder1).append(builder2).append(str4);
        //required! 使其可点击
        context.setMovementMethod(LinkMovementMethod.getInstance());
        context.append(spannableStringBuilder);



    }


}
