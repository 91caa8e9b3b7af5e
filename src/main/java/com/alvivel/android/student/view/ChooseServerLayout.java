/*
 * Tapping the layout opens a list dialog of server names; picking one switches ServerConfig's base
 * URL to the entry at the same index and records a preference flag.
 */
package com.alvivel.android.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.anyang.android.student.R;

import network.ServerConfig;
import prefs.Preferences;
import ui.DatePickerStyles;
import ui.ViewUtils;

public class ChooseServerLayout extends LinearLayout {

    /**
     * The two arrays are paired by index, eight entries each, so the dialog's chosen position
     * picks the URL for that name; any added or removed entry must keep them aligned.
     */
    String [] serverUrls = {"http://student-api.dev.example","http://student-api.beta.example","https://student-api.example",
            "http://192.168.1.113", "http://192.168.0.17", "http://192.168.120.102:80", "http://192.168.120.102:3000", "http://192.168.120.102:3400"};
    String [] serverNames = {"dev","beta","staging", "local", "17", "devbox_im_80", "devbox_im_3000", "devbox_im_3400"};

    /**
     * Used for the dialog and cast to Activity when a choice is made, so the layout must be hosted
     * by an Activity.
     */
    Context context;
    public ChooseServerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseServerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.choose_server_layout, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps within the guard window before opening the dialog.
                ViewUtils.preventRepeatedClick(v, 1000);
                DatePickerStyles.showListDialog(context, context.getString(R.string.choose_server), serverNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog position selects the URL; the change runs on the UI
                                // thread of the hosting Activity.
                                String newUrl = serverUrls[which];
                                Log.e("改变后的URL：", newUrl);
                                ServerConfig.setBaseUrl(newUrl);
                                // The flag is set to true for every choice, whichever server was
                                // picked.
                                Preferences.putBoolean("IS_DEFUALT_URL",true);
                            }
                        });
                    }
                });
            }
        });
    }
}
