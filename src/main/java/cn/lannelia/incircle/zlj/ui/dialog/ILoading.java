/*
 * Contract for showing and hiding a loading indicator and short, long, plain or error messages.
 */
package cn.lannelia.incircle.zlj.ui.dialog;

import android.content.Context;

public interface ILoading {

    void showLoading(Context context, String msg);

    void dismissLoading();

    void showMsg(String msg);

    void showErrorMsg(String errorMsg);

    void showLongMsg(String msg);

    void showLongErrorMsg(String errorMsg);

}
