/*
 * Shows a title-less screen with a fixed tips text and records in app preferences that the user
 * has opened it.
 */
package com.jallaren.antivirus.atf;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.NQSPFManager;

public class AtfTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atf_tips);
        TextView contentTxtView = (TextView) findViewById(R.id.static_txt);
        contentTxtView.setText(R.string.tips_text);
        // The flag is written on every onCreate, including recreation after rotation.
        AppPreferences.setJallaRenBoolean(mContext, NQSPFManager.EnumJallaRen.has_enter_tipsactivity, true);
    }
    
}
