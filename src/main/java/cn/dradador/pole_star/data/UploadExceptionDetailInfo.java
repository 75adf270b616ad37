/*
 * A serializable holder for a single integer code that is fixed at construction.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

/** The "extend" part of an exception upload (2012): the SDK or session code. */
public class UploadExceptionDetailInfo implements Serializable {
    public int code;

    public UploadExceptionDetailInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
