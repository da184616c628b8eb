/*
 * Receives WeChat SDK responses for login and share, reports each outcome to PayHelper, and then
 * closes. The SDK object from SharedHelper dispatches the launching Intent to onReq or onResp. It
 * does the same for any later Intent delivered through onNewIntent.
 */
package cn.quaneren.owner.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.quaneren.owner.base.FullScreenActivity;
import cn.quaneren.owner.callback.MultiCallback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.PayHelper;
import cn.quaneren.owner.helper.SharedHelper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends FullScreenActivity implements IWXAPIEventHandler
{
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.mIWXAPI = SharedHelper.getWxApi();

        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Replacing the stored Intent keeps getIntent() consistent with the Intent now being
        // handled.
        this.setIntent(intent);

        this.mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        Log.e(StringHandler.format("Req -> %s", req));
    }

    @Override
    public void onResp(BaseResp resp)
    {
        try
        {
            Log.e(StringHandler.format("Resp -> %s", resp));

            PayHelper payHelper = PayHelper.getInstance();
            // Response types 1 and 2 share one path: type 1 is reported as MultiCallback.TYPE_AUTH
            // and type 2 as TYPE_SHARE. ERR_OK maps to success, ERR_USER_CANCEL to cancel, and any
            // other error code to failure. Other response types are only logged.
            switch (resp.getType())
            {
                case RETURN_MSG_TYPE_LOGIN:
                case RETURN_MSG_TYPE_SHARE:
                    int multi = MultiCallback.TYPE_SHARE;
                    if (RETURN_MSG_TYPE_LOGIN == resp.getType())
                    {
                        multi = MultiCallback.TYPE_AUTH;
                    }

                    if (BaseResp.ErrCode.ERR_OK == resp.errCode)
                    {
                        payHelper.onMultiSuccessful(multi, resp);
                    }
                    else
                        if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode)
                        {
                            payHelper.onMultiCancel(multi, resp);
                        }
                        else
                        {
                            payHelper.onMultiFailure(multi, resp);
                        }
                    break;
                default:
                    break;
            }
        }
        catch (Throwable e)
        {
            Log.e(e);
        }

        // Sits outside the try, so the activity closes after every response, even when reporting
        // throws. onReq only logs and leaves the activity open.
        this.finish();
    }
}
