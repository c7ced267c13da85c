// Stand-in for QQ connect's IUiListener (a sign-in and share SDK, not rebuilt here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
