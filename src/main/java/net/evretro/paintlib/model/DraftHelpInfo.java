package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftHelpInfo {
    private int ver;
    private boolean tmpValid;
    private boolean tmpAutoValid;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public boolean isTmpValid() {
        return tmpValid;
    }

    public void setTmpValid(boolean tmpValid) {
        this.tmpValid = tmpValid;
    }

    public boolean isTmpAutoValid() {
        return tmpAutoValid;
    }

    public void setTmpAutoValid(boolean tmpAutoValid) {
        this.tmpAutoValid = tmpAutoValid;
    }
}
