/*
 * Shows a modal waiting dialog while an interstitial loads, and reports failure to Unity with
 * "103:0" if ten seconds pass or the back key is pressed first. The timeout is posted when the
 * dialog's activity is created and removed in onDismiss, so any dismissal, including the one
 * InterstitialListener makes after the ad loads, cancels it.
 */
package com.obbevel.blast.shooter.ad;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obbevel.blast.shooter.R;
import com.obbevel.blast.shooter.unityevent.UnityEventHandler;

public final class LoadingAdDialog extends DialogFragment {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs only if still pending after 10 s; it reports failure itself and then closes the dialog.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            UnityEventHandler.sendResponseToUnity("103:0");
            LoadingAdDialog.this.dismiss();
        }
    };

    public LoadingAdDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GdprDialogFragmentStyle);
        // Not cancelable, so back presses reach the key listener below instead of closing the
        // dialog on their own.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading_ad_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        //隐藏Android Dialog虚拟按键
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Dismissing triggers onDismiss, which removes the pending timeout, so the
                    // timeout does not fire as well.
                    dismiss();
                    UnityEventHandler.sendResponseToUnity("103:0");
                    return true;
                }

                return false;
            }
        });

        // The ten-second countdown starts here and is removed only in onDismiss.
        handler.postDelayed(timeoutTask, 10 * 1000);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the callback means a dialog closed within ten seconds never sends the timeout
        // message.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }
}
