/* Stand-in for the cloud account SDK (com.baidu.sapi2), an outside sign-in service that is not rebuilt: no account is ever signed in. */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String email;
    public String bduss;
}
