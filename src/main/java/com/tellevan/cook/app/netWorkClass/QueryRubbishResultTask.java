package com.tellevan.cook.app.netWorkClass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tellevan.cook.app.tools.LoadProgress;

import org.json.JSONObject;

/**
 * 查询垃圾分类：execute(keyword) shows the loading dialog, asks the rubbish-category API
 * (baseUrl()/rubbish/query?name=...) on a worker thread, then on the main thread dismisses the
 * dialog and calls onSuccess(data) or onFail(data, errorCode, msg).
 * The API answers {"code":"0","msg":"ok","data":{"single":{"name":..,"classify":..}}}; any other
 * code is a failure whose msg is shown to the user.
 */
public class QueryRubbishResultTask extends AsyncTask<String, Integer, JSONObject> {

    private static final String TAG = "QueryRubbishResultTask";

    /** errorCode passed to onFail when the server could not be reached or answered no JSON. */
    private static final String ERROR_NETWORK = "-1";

    private Context mContext = null;
    private String mLoadingMsg = "";
    private Dialog mLoadProgressDialog = null;

    public QueryRubbishResultTask(Context context, String loadingMsg) {
        this.mContext = context;
        this.mLoadingMsg = loadingMsg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        mLoadProgressDialog = LoadProgress.createDialog(mContext, mLoadingMsg);
        mLoadProgressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        String keyword = (params != null && params.length > 0 && params[0] != null) ? params[0] : "";
        String url = AuthService.baseUrl() + "/rubbish/query?name=" + AuthService.encode(keyword);
        Log.i(TAG, "query " + url);
        return AuthService.toJson(AuthService.httpGet(url));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        if (result == null) {
            onFail(new JSONObject(), ERROR_NETWORK, "网络异常，请稍后重试");
            return;
        }
        String code = result.optString("code", ERROR_NETWORK);
        String msg = result.optString("msg", "");
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if ("0".equals(code)) {
            onSuccess(data);
        } else {
            onFail(data, code, msg);
        }
    }

    /**
     * 查询成功，data holds "single" {name, classify}
     */
    public void onSuccess(JSONObject data) {
        Log.i(TAG, "onSuccess " + data);
    }

    /**
     * 查询失败（未找到或网络异常）
     */
    public void onFail(JSONObject data, String errorCode, String msg) {
        Log.i(TAG, "onFail " + errorCode + " " + msg);
    }
}
