package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

/**
 * Maps protobuf wire numbers to FillType; forNumber's result is returned unchanged.
 */
class LayerAction$GradientFill$FillType$1
  implements Internal.EnumLiteMap<LayerAction.GradientFill.FillType>
{
  public LayerAction$GradientFill$FillType$1() {}

  @Override
  public LayerAction.GradientFill.FillType findValueByNumber(int number)
  {
    return LayerAction.GradientFill.FillType.forNumber(number);
  }
}
