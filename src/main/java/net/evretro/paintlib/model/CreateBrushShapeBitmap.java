package net.evretro.paintlib.model;

import android.graphics.Bitmap;

public class CreateBrushShapeBitmap {
    private boolean crop;

    private Bitmap wholeBitmap;
    private Bitmap cropBitmap;
    private Bitmap bitmap;

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public Bitmap getWholeBitmap() {
        return wholeBitmap;
    }

    public void setWholeBitmap(Bitmap wholeBitmap) {
        this.wholeBitmap = wholeBitmap;
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public void setCropBitmap(Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
