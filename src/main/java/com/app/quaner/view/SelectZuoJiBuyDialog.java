/*
 * Offers three purchase-related options and a cancel button, and forwards the chosen option to a
 * listener set through setListener. Views and click handlers are bound in onCreate, but the
 * handlers read mListener only at tap time. Because of this, setListener can be called before or
 * after showing.
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

public class SelectZuoJiBuyDialog extends BaseDialog {



    private TextView buy,goldbuy, give, tvCancel;
    /**
     * Stays null until setListener is called.
     */
    private SelectZuoJiType mListener;


    public SelectZuoJiBuyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_zuoji_buy);
        initView();
    }

    private void initView() {
        addClickCancel();
        buy = (TextView)findViewById(R.id.buy);
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        give = (TextView)findViewById(R.id.give);
        goldbuy= (TextView)findViewById(R.id.goldbuy);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option acts and dismisses only when a listener is set. Without one, the tap
                // is ignored and the dialog stays open, while cancel always dismisses.
                if (mListener != null){
                    mListener.buy();
                    dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.give();
                    dismiss();
                }
            }
        });

        goldbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.goldbuy();
                    dismiss();
                }
            }
        });
    }

    public void setListener(SelectZuoJiType listener){
        mListener = listener;
    }
    /**
     * Each method matches the option view of the same name and is called before dismiss().
     */
    public interface SelectZuoJiType{
        //购买
        void buy();
        //赠送
        void give();

        void goldbuy();
    }
}
