/*
 * Shows a centred account-choice dialog with a QQ and a WX button, closes itself when one is
 * tapped and hands that button to a ClickListener. setClickListener must be called before a button
 * can be tapped, because onClick uses the listener without a null check.
 */
package com.fenvoria.sdkadapter.tencent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

public class LoginDialog extends Dialog implements View.OnClickListener {

    private ClickListener listener;

    public LoginDialog(@NonNull Context context) {
        super(context, R.style.ysdk_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.select_account_login);
        // Taps outside the dialog do not close it, so the user has to pick one of the buttons.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.qqLogin).setOnClickListener(this);
        findViewById(R.id.wxLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closed when the listener starts a login.
        dismiss();
        listener.OnClick(this, v);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void OnClick(LoginDialog dialog, View view);
    }

}
