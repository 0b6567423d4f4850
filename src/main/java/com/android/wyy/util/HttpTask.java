/*
 * Sends one GET or POST request off the UI thread and hands the resulting JsonResp back to a Qry
 * on the UI thread. It also draws loading and error views into the activity's loadingbarRoot
 * layout. Unless the task is silent, the constructor puts a loading view there. doInBackground
 * sends the request through UrlconnUtil, and onPostExecute may swap in an error view with a retry
 * button before passing the response to showResult.
 */
package com.android.wyy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.map.util.UrlconnUtil;
import com.sylerix.wyy.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

@SuppressLint("NewApi")
public class HttpTask<T> extends AsyncTask<HttpReq, Integer, JsonResp> {

    /**
     * Weak, so every step first checks get() for null and skips its work when the activity has
     * been collected.
     */
    private WeakReference<Activity> ctxRef;
    private WeakReference<Qry<T>> qryRef;
    // Held for the call too: a Qry made only for one call has no other reference and was lost to GC.
    private Qry<T> qryHeld;
    private boolean isSilent = false;//false:显示任务条，true:不显示任务条
    private HttpReq args;
    public String msgStr = null;
    /**
     * Result type handed to UrlconnUtil.post11; GET requests do not use it.
     */
    private java.lang.reflect.Type type;

    /**
     * When not silent, this edits views at once, so it has to be called on the UI thread.
     */
    public HttpTask(Activity ctx, Qry qry, boolean isSilent, Type type) {
        ctxRef = new WeakReference<Activity>(ctx);
        qryRef = new WeakReference<Qry<T>>(qryHeld = qry);
        this.isSilent = isSilent;
        this.type = type;
        if (!isSilent) {
            resetLoadingItem();
        }
    }

    public HttpTask(Activity ctx, Qry qry, Type type) {

        this(ctx, qry, false, type);
        this.type = type;
    }


    /**
     * Replaces whatever the bar holds, such as an earlier error view, with a fresh loading view.
     * Does nothing if the activity is gone or has no loadingbarRoot.
     */
    private void resetLoadingItem() {
        Activity ctx = ctxRef.get();
        if (ctx != null) {
            LinearLayout bar = (LinearLayout) ctx.findViewById(R.id.loadingbarRoot);
            if (bar != null) {
                bar.removeAllViews();
                View loadingView = View.inflate(ctx, R.layout.loading_item, null);
                bar.addView(loadingView);
            }
        }
    }

    @Override
    protected JsonResp<T> doInBackground(HttpReq... args) {
        JsonResp resp = null;
        Activity ctx = ctxRef.get();
        if (ctx == null) {
            Log.d("HttpTask.doInBackground", "ctx is null.");
            resp = new JsonResp<T>(false, "Activity ctx closed.");
        } else {
            HttpReq arg = args[0];
            this.args = arg;
            String method = arg.method;
            String url = arg.url;
            String param = UrlconnUtil.encodeParam(arg.params);
            // The match is exact and case-sensitive, so "post" falls through to the exception,
            // which ends the task without onPostExecute running.
            if ("POST".equals(method)) {
                resp = UrlconnUtil.post11(url, param, type);
            } else if ("GET".equals(method)) {
                resp = UrlconnUtil.get(url, param);
            } else {
                throw new IllegalArgumentException("仅支持POST,GET方法。");
            }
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
            Log.d("HttpTask.onPostExecute", "ctxRef released.");
        } else {
            final Qry qry = qryRef.get();
            Log.d("HttpTask.onPostExecute", "ctx.isFinishing()=" + ctx.isFinishing());
            if (!ctx.isFinishing()) {
                //-----------------------显示建议信息---------------------//
                final LinearLayout bar = (LinearLayout) ctx.findViewById(R.id.loadingbarRoot);
                // If the Qry was collected, the suggestion check defaults to on.
                boolean isShowSuggest = qry == null || qry.showSuggestMsg();//默认要显示
                if (isShowSuggest) {
                    Log.d("HttpTask", "[建议信息]" + resp.getMsg());
                    // The error view appears when the bar exists and either the response failed or
                    // a non-blank suggested action is set, except when that action is
                    // openLoginDlg. For example, success with a null action shows nothing, failure
                    // with a null action shows the view, and failure with openLoginDlg shows
                    // nothing.
                    boolean hasGoToPage = resp.getSuggestAction() != null
                            && resp.getSuggestAction().toString().trim().length() > 0;
                    // 建议打开登录框时不显示错误条
                    if (!(hasGoToPage && resp.getSuggestAction().equals("openLoginDlg"))
                            && (hasGoToPage || !resp.isSuccess()) && bar != null) {
                        bar.removeAllViews();
                        View errView = View.inflate(ctx, R.layout.loading_error, null);
                        TextView tv = (TextView) errView.findViewById(android.R.id.text1);
                        // Shows the public msgStr field, not resp.getMsg().
                        tv.setText(msgStr);
                        Button btn = (Button) errView.findViewById(R.id.btn_retry);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Puts the loading view back before querying again: a PagingQry is
                                // asked for more rows, and any other Qry reruns doQuery.
                                resetLoadingItem();
                                if (qry instanceof PagingQry) {
                                    ((PagingQry) qry).queryMore();
                                } else if (qry != null) {
                                    qry.doQuery();
                                }
                            }
                        });
                        bar.addView(errView);
                    }
                }
                // Reached whether or not the error view was drawn.
                if (qry != null) {
                    qry.showResult(resp);
                }
                //-----------------------显示建议信息---------------------//
            }//end if
        }//end if-else
    }//end onPostExecute
}
