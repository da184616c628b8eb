/*
 * Shows a QR scanning screen in a window laid out past the screen decorations, with the title bar
 * pushed down below the status bar. The scanner is a CaptureFragment placed into container. When
 * checkEachSelfPermission returns true for the camera, permission is requested first, and a denial
 * closes the screen with a toast; otherwise the fragment is added at once. The tv_other button
 * ends the screen with a fixed result instead of a scan.
 */
package cn.quaneren.owner.activity;

import android.Manifest;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quaneren.owner.R;
import cn.quaneren.owner.base.BaseActivity;
import cn.quaneren.owner.callback.OnPermissionsListener;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.PermissionHelper;
import cn.quaneren.owner.helper.ResourcesHelper;
import cn.quaneren.owner.helper.ViewHelper;
import cn.quaneren.owner.helper.VirtualHelper;
import cn.quaneren.owner.widget.MultipleTitleBar;

import com.king.zxing.CaptureFragment;

public class ScanActivity extends BaseActivity {
    /**
     * 标题
     */
    @BindView(R.id.mtb_title)
    MultipleTitleBar mtb_title;

    @BindView(R.id.container)
    FrameLayout container;

    @Override
    public void initSetting() {
        super.initSetting();
        // Drops the title feature, lets the layout extend past screen decorations and hides the
        // virtual keys.
        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        VirtualHelper.hideVirtualKey();
    }

    @Override
    public void initData() {
        try {
            mtb_title.setLeftImage()
                    .setTitle(ResourcesHelper.getString(R.string.scan))
                    .setRightThreeInvisibleImage();
            // The cast assumes the title bar sits in a ConstraintLayout. Any failure here is only
            // logged, and the camera step below still runs.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mtb_title.getLayoutParams();
            // For example, a 96 px status bar gives a 72 px top margin.
            params.topMargin = (int) (ViewHelper.getStatusHeight() * 0.75F);
            mtb_title.setLayoutParams(params);
        } catch (Throwable e) {
            Log.e(e);
        }

        if (PermissionHelper.checkEachSelfPermission(mContext, Manifest.permission.CAMERA)) {
            // Request code 8 identifies this camera request in the permission callback.
            requestPermissions(8, new OnPermissionsListener() {
                @Override
                public void onPermissionGranted() {
                    try {
                        openCamera();
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    showToast(R.string.permission);
                    finish();
                }
            }, new String[]{Manifest.permission.CAMERA});
        } else {
            openCamera();
        }

    }

    @OnClick({R.id.tv_other})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_other:
                Intent intent = new Intent();
                // Returns RESULT_OK with SCAN_RESULT set to the literal "data", not a scanned
                // value.
                intent.putExtra("SCAN_RESULT", "data");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void openCamera() {
        try {
            // replace removes whatever is already in container before adding the fragment.
            // commitAllowingStateLoss lets the commit go ahead even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CaptureFragment.newInstance())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_qr;
    }
}
