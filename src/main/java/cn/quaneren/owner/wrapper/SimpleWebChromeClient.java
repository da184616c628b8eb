/*
 * Bridges a WebView's file-upload requests to the system content picker and hands the picked files
 * back to the page. Each entry point stores the WebView's callback in one of two fields, then
 * launches a chooser from the wrapped Activity with request code CHOOSER. The openFileChooser
 * overloads use the single-Uri field, and onShowFileChooser uses the Uri-array field. The host
 * must pass that Activity's result into onActivityResult. That method answers whichever callback
 * is pending and clears it, so each one is answered once.
 */
package cn.quaneren.owner.wrapper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.quaneren.owner.callback.RCallback;
import cn.quaneren.owner.helper.Log;

public class SimpleWebChromeClient extends WebChromeClient implements RCallback
{
    /**
     * Request code given to startActivityForResult. onActivityResult treats only results carrying
     * this code as a picked file.
     */
    public static final int CHOOSER = 2000;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private final Activity mContext;

    public SimpleWebChromeClient(Activity activity)
    {
        this.mContext = activity;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback)
    {
        this.mUploadMessage = valueCallback;
        this.openFileChooserActivity();
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType)
    {
        this.mUploadMessage = valueCallback;
        this.openFileChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
    {
        this.mUploadMessage = valueCallback;
        this.openFileChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams)
    {
        // Returning true below tells the WebView that this callback will be answered later with
        // onReceiveValue, possibly with null.
        super.onShowFileChooser(webView, valueCallback, fileChooserParams);

        this.mUploadMessageAboveL = valueCallback;

        this.openFileChooserActivity();
        return true;
    }

    private void openFileChooserActivity(Object... params)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts any MIME type, limited by the openable category to items that can be opened
            // as a stream.
            i.setType("*/*");

            Intent chosenIntent = Intent.createChooser(i, "Chooser");
            this.mContext.startActivityForResult(chosenIntent, CHOOSER);
        }
        catch (Throwable e)
        {
            Log.e(e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        Log.e(requestCode, resultCode, data);

        try
        {
            // The array callback takes precedence. The single-Uri callback gets data.getData()
            // only when the result is RESULT_OK and an Intent is present, so a RESULT_CANCELED
            // pick yields null.
            if (CHOOSER == requestCode)
            {
                if (null != this.mUploadMessageAboveL)
                {
                    this.onActivityResultAboveL(requestCode, resultCode, data);
                }
                else
                {
                    if (null != this.mUploadMessage)
                    {
                        Uri uri = null;
                        if (null != data && Activity.RESULT_OK == resultCode)
                        {
                            uri = data.getData();
                        }

                        this.mUploadMessage.onReceiveValue(uri);
                        this.mUploadMessage = null;
                    }
                }
            }
            else
            {
                // A result with any other request code still releases a pending callback with
                // null, checking the single-Uri one first.
                if (null != this.mUploadMessage)
                {
                    this.mUploadMessage.onReceiveValue(null);
                    this.mUploadMessage = null;
                }
                else
                {
                    if (null != this.mUploadMessageAboveL)
                    {
                        this.mUploadMessageAboveL.onReceiveValue(null);
                        this.mUploadMessageAboveL = null;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            Log.e(e.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent)
    {
        try
        {
            if (CHOOSER == requestCode && null != this.mUploadMessageAboveL)
            {
                Uri[] results = null;
                // A single pick arrives as the Intent's data string and becomes a one-element
                // array. Otherwise ClipData is read, so picking three files gives an array of
                // length three. With neither, or if reading throws before the assignment, results
                // stays null.
                if (Activity.RESULT_OK == resultCode && null != intent)
                {
                    String dataString = null;
                    ClipData clipData = null;

                    try
                    {
                        dataString = intent.getDataString();
                        if (null != dataString)
                        {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                        else
                        {
                            clipData = intent.getClipData();
                            if (null != clipData)
                            {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++)
                                {
                                    results[i] = clipData.getItemAt(i).getUri();
                                }
                            }
                        }
                    }
                    catch (Throwable e)
                    {
                        Log.e(e.toString());
                    }
                }

                // Answered even on cancel, with null, and then cleared so a later result cannot
                // answer it a second time.
                this.mUploadMessageAboveL.onReceiveValue(results);
                this.mUploadMessageAboveL = null;
            }
        }
        catch (Throwable e)
        {
            Log.e(e.toString());
        }
    }
}
