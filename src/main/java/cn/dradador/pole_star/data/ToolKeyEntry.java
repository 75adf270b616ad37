/*
 * Describes one placed control: its key map, tool and selection types, screen position, radius,
 * key code and title, plus an int keySize. The string constants pair a table name with
 * column-style names. Eight of those constants are also the fastjson alternateNames on the
 * matching fields. So fastjson writes those fields under the short keys "1" to "8" and, when
 * reading, accepts either the short key or the long name.
 */
package cn.dradador.pole_star.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ToolKeyEntry implements Serializable {
    public final static String TABLE = "user_tool_key_map";
    /**
     * The constants from TOOL_KEY_MAP_ID to TOOL_KEY_TITLE equal their field names and feed the
     * annotations below. Editing one changes which long JSON key fastjson accepts for that field.
     */
    public final static String _ID = "id";
    public final static String TOOL_KEY_MAP_ID = "keyMapId";
    public final static String TOOL_TYPE = "toolType";
    public final static String SELECT_TOOL_TYPE = "selectType";
    public final static String TOOL_LOCATION_X = "locationX";
    public final static String TOOL_LOCATION_Y = "locationY";
    public final static String TOOL_KEY_SIZE = "keyRadiusSize";
    public final static String TOOL_KEY_CODE = "keyCode";
    public final static String TOOL_KEY_TITLE = "keyTitle";

    /**
     * id carries no JSONField annotation, unlike the eight fields that follow.
     */
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * fastjson writes keyMapId under "1" and reads it from either "1" or "keyMapId". The next
     * seven fields follow the same pattern, in declaration order, through "8".
     */
    @JSONField(alternateNames = TOOL_KEY_MAP_ID, name = "1")
    public int keyMapId;

    public int getKeyMapId() {
        return keyMapId;
    }

    public void setKeyMapId(int keyMapId) {
        this.keyMapId = keyMapId;
    }

    @JSONField(alternateNames = TOOL_TYPE, name = "2")
    public int toolType;

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    @JSONField(alternateNames = SELECT_TOOL_TYPE, name = "3")
    public int selectType;

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * locationX, locationY and keyRadiusSize are floats and are kept exactly as set. No scaling or
     * bounds are applied here.
     */
    @JSONField(alternateNames = TOOL_LOCATION_X, name = "4")
    public float locationX;

    public float getLocationX() {
        return locationX;
    }

    public void setLocationX(float locationX) {
        this.locationX = locationX;
    }

    @JSONField(alternateNames = TOOL_LOCATION_Y, name = "5")
    public float locationY;

    public float getLocationY() {
        return locationY;
    }

    public void setLocationY(float locationY) {
        this.locationY = locationY;
    }

    @JSONField(alternateNames = TOOL_KEY_SIZE, name = "6")
    public float keyRadiusSize;

    public float getKeyRadiusSize() {
        return keyRadiusSize;
    }

    public void setKeyRadiusSize(float keyRadiusSize) {
        this.keyRadiusSize = keyRadiusSize;
    }

    @JSONField(alternateNames = TOOL_KEY_CODE, name = "7")
    public int keyCode;

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * keyTitle is the only String among the annotated fields, and it stays null until set.
     */
    @JSONField(alternateNames = TOOL_KEY_TITLE, name = "8")
    public String keyTitle;

    public String getKeyTitle() {
        return keyTitle;
    }

    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
    }

    /**
     * keySize starts at 5, not 0, and has no JSONField annotation, so fastjson uses its plain
     * property name. It is separate from the float keyRadiusSize.
     */
    public int keySize = 5;

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }
}
