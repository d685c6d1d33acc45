/*
 * Jackson-mapped holder for liquefy options: a table of per-type items keyed by Integer, the
 * currently selected item, and a width. The fields are public and are also exposed through getters
 * and setters.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiquefySetting {

    public HashMap<Integer, LiquefySettingItem> liquefySettingItems;
    /**
     * Held as its own object reference, not as a key into liquefySettingItems, so after JSON
     * reading it is a separate instance from any map entry with the same type.
     */
    public LiquefySettingItem curType;
    public float width;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LiquefySettingItem {
        public int type;
        public float strength;

        public float getStrength() {
            return strength;
        }

        public int getType() {
            return type;
        }

        public void setStrength(float strength) {
            this.strength = strength;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public LiquefySettingItem getCurType() {
        return curType;
    }

    public HashMap<Integer, LiquefySettingItem> getLiquefySettingItems() {
        return liquefySettingItems;
    }

    public float getWidth() {
        return width;
    }

    public void setCurType(LiquefySettingItem curType) {
        this.curType = curType;
    }

    public void setLiquefySettingItems(HashMap<Integer, LiquefySettingItem> liquefySettingItems) {
        this.liquefySettingItems = liquefySettingItems;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
