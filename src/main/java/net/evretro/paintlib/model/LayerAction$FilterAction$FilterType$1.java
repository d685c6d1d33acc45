package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

/**
 * Maps protobuf wire numbers to FilterType; forNumber's result is returned unchanged.
 */
class LayerAction$FilterAction$FilterType$1
  implements Internal.EnumLiteMap<LayerAction.FilterAction.FilterType>
{
  public LayerAction$FilterAction$FilterType$1() {}

  @Override
  public LayerAction.FilterAction.FilterType findValueByNumber(int number)
  {
    return LayerAction.FilterAction.FilterType.forNumber(number);
  }
}
