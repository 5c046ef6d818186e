/* Stand-in for the cloud account SDK (com.baidu.sapi2), an outside sign-in service that is not rebuilt: no account is ever signed in. */
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    SINA_WEIBO(1), QQ(2), WEIXIN(3);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
