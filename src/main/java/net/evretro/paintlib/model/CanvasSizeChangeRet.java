package net.evretro.paintlib.model;

import java.io.Serializable;

public class CanvasSizeChangeRet implements Serializable {
    public int oldWidth;
    public int oldHeight;
    public int width;
    public int height;
    public int srcX;
    public int srcY;
    public int srcWidth;
    public int srcHeight;
    public int dstX;
    public int dstY;
    public boolean image;

    public void setValue(LayerAction.ChangeCanvasSize action, float scale){
        this.oldWidth = (int) (action.getOldWidth() * scale);
        this.oldHeight = (int) (action.getOldHeight() * scale);
        this.width = (int) (action.getNewWidth() * scale);
        this.height = (int) (action.getNewHeight() * scale);
        this.srcX = (int) (action.getSrcStartX() * scale);
        this.srcY = (int) (action.getSrcStartY() * scale);
        this.srcWidth = (int) (action.getImgWidth() * scale);
        this.srcHeight = (int) (action.getImgHeight() * scale);
        this.dstX = (int) (action.getDstStartX() * scale);
        this.dstY = (int) (action.getDstStartY() * scale);
        this.image = action.getImage();
    }
}
