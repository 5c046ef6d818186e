/* Stand-in for the cloud account SDK (com.baidu.sapi2), an outside sign-in service that is not rebuilt: no account is ever signed in. */
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String resultMsg);
}
