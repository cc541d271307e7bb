/*
 * Holds the view from attach until detach; getView returns null outside that span.
 */
package com.library.zldbaselibrary.presenter;

import com.library.zldbaselibrary.view.BaseView;

public class BasePresenter<V extends BaseView> {
    private V mView;
    public void attach(V view){
        this.mView = view;
    }

    public void detach (){
        if (mView != null){
            mView = null;
        }
    }

    public V getView() {
        return mView;
    }
}
