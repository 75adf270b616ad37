// Stand-in for the RTVnc remote-desktop SDK's constants (host SDK, not served by any registry).
package org.ar.rtvnc_kit.utils;

public class ARCommon {

    public enum RVMode {
        RM_Normal(1), RM_Game(2), RM_Custom(3);

        public final int level;

        RVMode(int level) {
            this.level = level;
        }
    }

    public enum ARClickType {
        CT_L_DOWN, CT_L_UP, CT_R_DOWN, CT_R_UP, CT_L_DB_CLICK, CT_WHEEL_UP, CT_WHEEL_DOWN, CT_KEY_DOWN, CT_KEY_UP
    }

    public enum ARCursorType {
        CT_ARROW, CT_IBEAM, CT_HAND, CT_WAIT
    }

    public enum ARLogLevel {
        LOG_NONE(0), LOG_ERROR(1), LOG_INFO(2), LOG_DEBUG(3);

        public final int type;

        ARLogLevel(int type) {
            this.type = type;
        }
    }
}
