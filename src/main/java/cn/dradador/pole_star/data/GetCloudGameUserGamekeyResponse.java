/*
 * Wraps the list of GetCloudGameUserGamekeyBean entries. keyConfigs stays null until set, and the
 * setter keeps the caller's list reference as is.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;
import java.util.List;

public class GetCloudGameUserGamekeyResponse implements Serializable {
    public List<GetCloudGameUserGamekeyBean> keyConfigs;

    public List<GetCloudGameUserGamekeyBean> getKeyConfigs() {
        return keyConfigs;
    }

    public void setKeyConfigs(List<GetCloudGameUserGamekeyBean> jsonKeyConfigs) {
        this.keyConfigs = jsonKeyConfigs;
    }
}
