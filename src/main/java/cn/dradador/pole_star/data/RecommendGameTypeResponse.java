/*
 * Wraps a list of RecommendGameTypeValuesResponse entries. The list is null until setKeyConfigs
 * stores a reference.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;
import java.util.List;

public class RecommendGameTypeResponse implements Serializable {
    public List<RecommendGameTypeValuesResponse> keyConfigs;

    public List<RecommendGameTypeValuesResponse> getKeyConfigs() {
        return keyConfigs;
    }

    public void setKeyConfigs(List<RecommendGameTypeValuesResponse> keyConfigs) {
        this.keyConfigs = keyConfigs;
    }
}
