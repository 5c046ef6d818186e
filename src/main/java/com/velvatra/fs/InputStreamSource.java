/*
 * Supplies an InputStream on demand through its single openStream method.
 */
package com.velvatra.fs;

import java.io.InputStream;

public interface InputStreamSource {
    InputStream openStream();
}
