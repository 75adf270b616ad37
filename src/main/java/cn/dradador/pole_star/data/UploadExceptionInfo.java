/*
 * Bundles an int exceptionType with two free-form strings, extend and rtcCallBack. It is
 * Serializable and has plain accessors.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class UploadExceptionInfo implements Serializable {
    public int exceptionType;

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    /**
     * extend and rtcCallBack are stored verbatim. No format is imposed, and both stay null until
     * set.
     */
    public String extend;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String rtcCallBack;

    public String getRtcCallBack() {
        return rtcCallBack;
    }

    public void setRtcCallBack(String rtcCallBack) {
        this.rtcCallBack = rtcCallBack;
    }
}
