package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class DrawModelDrawLineBrushTypeClosure implements Internal.EnumLiteMap<DrawModel.DrawLine.BrushType> {
    public DrawModelDrawLineBrushTypeClosure() {
    }

    @Override
    public DrawModel.DrawLine.BrushType findValueByNumber(int number) {
        return DrawModel.DrawLine.BrushType.forNumber(number);
    }
}
