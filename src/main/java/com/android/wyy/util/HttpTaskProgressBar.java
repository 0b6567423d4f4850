/*
 * Sends one GET or POST request in the background while a ProgressDialog is shown, first adding
 * the stored login token to the parameters when the request asks for it. Afterwards it dismisses
 * the dialog and gives the JsonResp to a Qry. Each constructor shows the dialog right away, so it
 * must be called on the UI thread with a live activity. The activity, dialog and Qry are held
 * weakly; if the activity is gone or finishing, the dialog is left up and no result is delivered.
 */
package com.android.wyy.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.map.util.UrlconnUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class HttpTaskProgressBar<T> extends AsyncTask<HttpReq, Integer, JsonResp<T>> {
    private WeakReference<Activity> ctxRef;
    private WeakReference<ProgressDialog> progressDlgRef = null;
    private WeakReference<Qry<T>> qryRef;
    // Held for the call too: a Qry made only for one call has no other reference and was lost to GC.
    private Qry<T> qryHeld;
    private HttpReq args;
    /**
     * Set only by the constructor that takes a Type; the other constructors leave it null for
     * post11.
     */
    private Type type;
    private boolean isRestart = false;

    public HttpTaskProgressBar(Activity ctx, Qry<T> qry) {
        ctxRef = new WeakReference<Activity>(ctx);
        qryRef = new WeakReference<Qry<T>>(qryHeld = qry);
        ProgressDialog progressDlg = new ProgressDialog(ctx);
        progressDlg.setTitle("提示");
        progressDlg.setMessage("载入中...");
        progressDlg.show();
        progressDlgRef = new WeakReference<ProgressDialog>(progressDlg);
    }

    public HttpTaskProgressBar(Activity ctx, Qry<T> qry, Type type) {
        ctxRef = new WeakReference<Activity>(ctx);
        qryRef = new WeakReference<Qry<T>>(qryHeld = qry);
        ProgressDialog progressDlg = new ProgressDialog(ctx);
        progressDlg.setMessage("载入中...");
        progressDlg.show();
        // Unlike the other constructors, this one sets no title, and touches outside the dialog do
        // not close it.
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlgRef = new WeakReference<ProgressDialog>(progressDlg);
        this.type = type;
    }

    public HttpTaskProgressBar(Activity ctx, Qry<T> qry, boolean isRestart) {
        this.isRestart = isRestart;
        ctxRef = new WeakReference<Activity>(ctx);
        qryRef = new WeakReference<Qry<T>>(qryHeld = qry);
        ProgressDialog progressDlg = new ProgressDialog(ctx);
        progressDlg.setTitle("提示");
        progressDlg.setMessage("载入中...");
        progressDlg.show();
        progressDlgRef = new WeakReference<ProgressDialog>(progressDlg);
    }

    @Override
    protected JsonResp<T> doInBackground(HttpReq... args) {
        // A collected activity yields a failed response, and no request is sent.
        JsonResp resp = null;
        Activity ctx = ctxRef.get();
        if (ctx == null) {
            resp = new JsonResp<T>(false, "Activity ctx closed.");
        } else {
            HttpReq arg = args[0];
            this.args = arg;
            // The token goes into arg.params before encodeParam, so it is sent with the request.
            // With mIsNeedUA the three-argument putToken also adds ClientType; otherwise only the
            // token is added.
            if (arg.mIsNeedLogin) {
                if (arg.mIsNeedUA) {
                    LoginUtil.putToken(ctx, arg.params, arg.isIphone);
                } else {
                    LoginUtil.putToken(ctx, arg.params, arg.isIphone, arg.mIsNeedUA);
                }
            }//end if
            String method = arg.method;
            String url = arg.url;
            String param = UrlconnUtil.encodeParam(arg.params);

            // Exact, case-sensitive match; any other method throws, and onPostExecute is skipped.
            if ("POST".equals(method)) {
                resp = UrlconnUtil.post11(url, param, type);
            } else if ("GET".equals(method)) {
                resp = UrlconnUtil.get(url, param);
            } else {
                throw new IllegalArgumentException("仅支持POST,GET方法。");
            }//end if - else
        }//end if-else
        return resp;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(JsonResp resp) {
        Activity ctx = ctxRef.get();
        if (ctx == null) {
            Log.d("HttpTaskProgressBar.onPostExecute", "ctxRef released.");
        } else {
            Qry<T> qry = qryRef.get();
            Log.d("HttpTaskProgressBar.onPostExecute", "ctx.isFinishing()=" + ctx.isFinishing());
            if (!ctx.isFinishing()) {
                if (progressDlgRef != null) {
                    ProgressDialog progressDlg = progressDlgRef.get();
                    // A failed dismiss is logged and swallowed, so showResult still runs.
                    if (progressDlg != null && progressDlg.isShowing()) {
                        try {
                            progressDlg.dismiss();
                        } catch (Exception e) {
                            Log.d("HttpTaskProgressBar.onPostExecute", "", e);
                        }//end try-catch
                    }
                }

                if (qry != null) {
                    // Its return value is not used; unlike HttpTask, this class draws no error
                    // view.
                    qry.showSuggestMsg();
                }
                if (qry != null) {
                    qry.showResult(resp);
                }
            }//end if
        }//end if-else
    }//end onPostExecute
}
