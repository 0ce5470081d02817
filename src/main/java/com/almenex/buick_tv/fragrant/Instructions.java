/*
 * Shows a static instructions screen whose back icon closes the activity. Keys listed in
 * AppApplication.eventKeys are consumed here and only raise a remote-control tip toast. The layout
 * is drawn under the status bar, and the root view is padded down by the stable top inset so
 * content stays visible.
 */
package com.almenex.buick_tv.fragrant;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.almenex.buick_tv.fragrant.util.ToastUtil;

public class Instructions extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Must run after setContentView, because the inset listener looks up the root view by id.
        fullScreen(R.id.instructions_page_root);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    String getResourcesString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Returning true for both key-down and key-up swallows the whole press, while the toast
        // appears only once, on the down event.
        if (AppApplication.eventKeys.contains(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ToastUtil.showCustomToast(this, getResourcesString(R.string.remote_control_tip));
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 全面屏适配
     */
    private void fullScreen(int rootId) {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Insets are passed on unchanged; only the root's top padding is adjusted, so side and
        // bottom padding are reset to zero each time.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            int top = insets.getStableInsetTop();
            ViewGroup rootView = findViewById(rootId);
            rootView.setPadding(0, top, 0, 0);
            return insets;
        });
    }

}
