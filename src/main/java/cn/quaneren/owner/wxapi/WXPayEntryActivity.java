/*
 * Receives the WeChat SDK's payment response, reports its outcome to PayHelper under
 * PayHelper.WECHAT_SDK, and then closes. Intents reach the SDK object from SharedHelper at
 * creation and through onNewIntent, and the SDK dispatches them to onReq or onResp.
 */
package cn.quaneren.owner.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.quaneren.owner.base.FullScreenActivity;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.PayHelper;
import cn.quaneren.owner.helper.SharedHelper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends FullScreenActivity implements IWXAPIEventHandler
{
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.mIWXAPI = SharedHelper.getWxApi();

        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Keeps getIntent() pointing at the Intent being handled.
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

            // 5: pay response
            if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType())
            {
                PayHelper payHelper = PayHelper.getInstance();
                // ERR_OK is reported as success and ERR_USER_CANCEL as cancel. Every other error
                // code counts as failure.
                if (BaseResp.ErrCode.ERR_OK == resp.errCode)
                {
                    payHelper.onMultiSuccessful(PayHelper.WECHAT_SDK, resp);
                }
                else
                    if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode)
                    {
                        payHelper.onMultiCancel(PayHelper.WECHAT_SDK, resp);
                    }
                    else
                    {
                        payHelper.onMultiFailure(PayHelper.WECHAT_SDK, resp);
                    }
            }
        }
        catch (Throwable e)
        {
            Log.e(e);
        }

        // Runs after every response, whether payment or not and even if reporting throws, so this
        // screen does not stay open after a result.
        this.finish();
    }
}
