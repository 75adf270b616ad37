/*
 * Holds one configuration summary: a configId, a configName and an int configCount. All three have
 * plain accessors.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class RecommendGameTypeValuesResponse implements Serializable {
    public int configId;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String configName;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * configCount is stored as given. Nothing here counts or checks it, and it reads 0 until set.
     */
    public int configCount;

    public int getConfigCount() {
        return configCount;
    }

    public void setConfigCount(int configCount) {
        this.configCount = configCount;
    }
}
