/*
 * Sends WeChat share requests (a web page with a thumbnail, a full image, or a mini program card)
 * and copies text to the clipboard. shareThirdPlatform sends types 0 and 1 to shareWeChat; the
 * cover string is then treated as a drawable resource id when it parses as an integer, or else
 * loaded with Glide before the last shareWeChat overload builds the message. Each send gets a
 * fresh IWXAPI from getWxApi, stops with a toast when WeChat is not installed, and encodes its
 * thumbnail with bitmap2Bytes under a byte limit.
 */
package cn.quaneren.owner.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.handler.ToastHandler;
import cn.quaneren.owner.widget.LoadingDialog;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class SharedHelper {

    private SharedHelper() {
    }

    public static IWXAPI getWxApi() {
        // A new API object is created and registered on every call; the third argument turns on
        // signature checking.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppHelper.getApplication(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        return wxApi;
    }

    public static boolean shareThirdPlatform(int type, String title, String description, String share) {
        // The app icon's resource id is passed as a decimal string, which the cover overload
        // parses back to an int and decodes as a resource.
        return shareThirdPlatform(type, title, description, String.valueOf(R.mipmap.icon), share);
    }

    public static boolean shareThirdPlatform(int type, String title, String description, String cover, String share) {
        boolean result = false;
        // Only types 0 and 1 are handled; any other type shares nothing and returns false. Type 1
        // later becomes a chat-session share and type 0 a timeline share.
        switch (type) {
            case 0:
            case 1: {
                try {
                    result = shareWeChat(type, title, description, cover, share);
                } catch (Throwable th) {
                    Log.e(th.toString());
                }
            }
            break;
        }
        return result;
    }

    public static boolean shareWeChat(final int type, final String title, final String description, String cover, final String share) {
        // An empty cover falls straight back to the app icon overload.
        if (StringHandler.isEmpty(cover))
            return shareWeChat(type, title, description, share);

        try {
            // Any exception in this branch, not only the NumberFormatException raised by a cover
            // that is a URL or path, leads to the download below.
            return shareWeChat(type, title, description, ResourcesHelper.getBitmap(Integer.parseInt(cover)), share);
        } catch (Throwable th) {
            try {
                Callback<Bitmap, Throwable> callback = new Callback<Bitmap, Throwable>() {
                    @Override
                    public void onSuccessful(Bitmap bitmap) {
                        // Runs from Glide's callback after shareWeChat has already returned; a
                        // failed load or null bitmap still shares, with the app icon.
                        shareWeChat(type, title, description, bitmap, share);
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        shareWeChat(type, title, description, share);
                    }
                };

                // Glide has to be started from the main thread
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            downloadImage(cover, callback);
                        } catch (Throwable sub) {
                            shareWeChat(type, title, description, share);
                        }
                    });
                } else
                    downloadImage(cover, callback);
                // true here only means the download was started; the callback's share result never
                // reaches the caller.
                return true;
            } catch (Throwable sub) {
                return shareWeChat(type, title, description, share);
            }
        }
    }

    public static boolean shareWeChat(int type, String title, String description, String share) {
        return shareWeChat(type, title, description, ResourcesHelper.getBitmap(R.mipmap.icon), share);
    }

    public static boolean shareWeChat(int type, String title, String description, Bitmap bitmap, String share) {
        IWXAPI wxApi = getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            ToastHandler.builder.display("未安装微信");
            return false;
        }

        WXWebpageObject webObject = new WXWebpageObject();
        // The share URL becomes the webpage link; the bitmap only feeds the thumbnail.
        webObject.webpageUrl = share;
        WXMediaMessage wxMsg = new WXMediaMessage(webObject);
        wxMsg.title = title;
        wxMsg.description = description;
        // The thumbnail is limited to 32 * 1024 = 32768 bytes, from the bitmap scaled to 200x200; a
        // null bitmap falls back to the app icon.
        wxMsg.thumbData = bitmap2Bytes((null == bitmap) ? ResourcesHelper.getBitmap(R.mipmap.icon) : Bitmap.createScaledBitmap(bitmap, 200, 200, true), 32 * 1024);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a random transaction id, which WeChat returns in its response.
        req.transaction = UUID.randomUUID().toString();
        req.message = wxMsg;
        // Type 1 shares to a chat session; any other value, including 0, shares to the timeline.
        req.scene = (1 == type) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // sendReq reports whether the request was handed to WeChat, not whether the user finished
        // the share.
        return wxApi.sendReq(req);
    }

    public static <A, B, C> void downloadImage(A url, Callback<B, C> callback) {
        // The loading dialog is dismissed on every exit: resource ready, load failure, or an
        // exception while building the request.
        LoadingDialog dialog = LoadingDialog.showDialog();
        try {
            DrawableTypeRequest<A> requestBuilder = Glide.with(AppHelper.getApplication()).load(url);
            // SOURCE keeps the original downloaded data on disk, so sharing the same cover again
            // does not download it again.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    LoadingDialog.dismissDialog(dialog);
                    // The raw type lets a Bitmap reach a Callback<B, C> whose B the compiler
                    // cannot tie to Bitmap, so callers should use Bitmap for B.
                    Callback rawCallback = callback;
                    if (null != rawCallback) {
                        if (null == resource)
                            rawCallback.onFailure(new IllegalAccessException());
                        else
                            rawCallback.onSuccessful(resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    LoadingDialog.dismissDialog(dialog);
                    Callback rawCallback = callback;
                    if (null != rawCallback)
                        rawCallback.onFailure(e);
                }
            });
        } catch (Throwable th) {
            LoadingDialog.dismissDialog(dialog);
            // The Throwable is cast unchecked to C, so callers should use Throwable, or a
            // supertype of what may be thrown, for C.
            if (null != callback)
                callback.onFailure((C) th);
        }
    }

    /**
     * Re-encodes as JPEG, lowering quality by 3 from 100 (100, 97, 94, …, 1) until the output is no
     * larger than limit or quality 1 has been tried. A null bitmap gives an empty array. If
     * compress throws, whatever the stream holds at that point is returned.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int limit) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (null != bitmap) {
            try {
                // For example, output of 40000 bytes at quality 100 and 30000 at 97 against a
                // 32768 limit stops after two passes and returns the quality-97 bytes.
                int quality = 100;
                do {
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    quality -= 3;
                } while (stream.toByteArray().length > limit && quality > 0);
            } catch (Throwable th) {
                Log.e(th.toString());
            }
        }
        return stream.toByteArray();
    }

    /**
     * Picks the size API by platform level: allocation size from API 19, getByteCount from 12,
     * otherwise row bytes times height; a null or recycled bitmap counts as 0.
     */
    private static int queryBitmapSize(Bitmap bitmap) {
        int size = 0;
        if (null != bitmap) {
            try {
                if (!bitmap.isRecycled()) {
                    if (Build.VERSION.SDK_INT >= 19)
                        size = bitmap.getAllocationByteCount();
                    else if (Build.VERSION.SDK_INT >= 12)
                        size = bitmap.getByteCount();
                    else
                        size = bitmap.getRowBytes() * bitmap.getHeight();
                }
            } catch (Throwable th) {
                Log.e(th.toString());
            }
        }
        return size;
    }

    /**
     * The caller's bitmap is left as it is (Glide keeps it in its cache). The thumbnail is scaled
     * to 200x200 regardless of the source aspect ratio.
     */
    public static boolean shareWeChatPoster(boolean session, Bitmap bitmap) {
        IWXAPI wxApi = getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            ToastHandler.builder.display("未安装微信");
            return false;
        }

        // bitmap must be non-null: createScaledBitmap below throws on null and nothing in this
        // method catches it.
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        wxMsg.thumbData = bitmap2Bytes(thumbBmp, 32 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = wxMsg;
        req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    /**
     * The passed bitmap is left as it is here too. The 120 * 1024 = 122880-byte thumbnail limit
     * stays below the 128k noted below.
     */
    public static boolean shareMiniProgram(String title, String description, Bitmap bitmap, String webPageUrl, String path) {
        IWXAPI wxApi = getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            ToastHandler.builder.display("未安装微信");
            return false;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        //  兼容低版本的网页链接
        miniProgramObj.webpageUrl = webPageUrl;
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = 0;
        // 小程序原始id
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.path = path;

        WXMediaMessage wxMsg = new WXMediaMessage(miniProgramObj);
        // 小程序消息 title
        wxMsg.title = title;
        // 小程序消息 description
        wxMsg.description = description;
        // 小程序消息封面图片，小于128k
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        wxMsg.thumbData = bitmap2Bytes(thumbBmp, 120 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = wxMsg;
        // 目前只支持会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    public static boolean copyToClipboard(String content) {
        boolean result = false;

        try {
            // Null or empty content leaves the clipboard untouched and returns false.
            if (!StringHandler.isEmpty(content)) {
                Object object = IntrepidApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                // result becomes true only when the clipboard service is a ClipboardManager and
                // the clip is set; the text goes in as a raw URI item built by Uri.parse, not as
                // plain text.
                if (object instanceof ClipboardManager) {
                    ((ClipboardManager) object).setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(content)));
                    result = true;
                }
            }
        } catch (Throwable th) {
            Log.e(th);
        }

        return result;
    }
}
