/*
 * Holds usage and fee figures: the amount consumed, the remaining fee, an estimated remaining
 * time, an exception description and a start time. Every field is independent and settable on its
 * own.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class UserComputerUseInfo implements Serializable {
    public int consumeFeeAmount;

    public int getConsumeFeeAmount() {
        return consumeFeeAmount;
    }

    public void setConsumeFeeAmount(int consumeFeeAmount) {
        this.consumeFeeAmount = consumeFeeAmount;
    }

    public int feeRemainder;

    public int getFeeRemainder() {
        return feeRemainder;
    }

    public void setFeeRemainder(int feeRemainder) {
        this.feeRemainder = feeRemainder;
    }

    /**
     * estimateRemainderTime is stored as given. Nothing here computes it from feeRemainder or
     * consumeFeeAmount, so callers must keep the three consistent.
     */
    public int estimateRemainderTime;

    public int getEstimateRemainderTime() {
        return estimateRemainderTime;
    }

    public void setEstimateRemainderTime(int estimateRemainderTime) {
        this.estimateRemainderTime = estimateRemainderTime;
    }

    public String exceptionDesc;

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    public void setExceptionDesc(String exceptionDesc) {
        this.exceptionDesc = exceptionDesc;
    }

    /**
     * timeStart is the only long field. No unit or reference point is fixed here.
     */
    public long timeStart;

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }
}
