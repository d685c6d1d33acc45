package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class DrawModelDrawDataCanvasRateTypeClosure implements Internal.EnumLiteMap<DrawModel.DrawData.CanvasRateType> {
    public DrawModelDrawDataCanvasRateTypeClosure() {
    }

    @Override
    public DrawModel.DrawData.CanvasRateType findValueByNumber(int number) {
        return DrawModel.DrawData.CanvasRateType.forNumber(number);
    }
}
