/*
 * Wraps a Mondrian axis by converting each of its positions into an OlapPosition during
 * construction, so getPositions hands back the same prebuilt array on every call.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyAxis;
import com.solvirix.pivot.olap.MyPosition;

import java.util.List;

import mondrian.olap.Axis;
import mondrian.olap.Position;

public class OlapAxis implements MyAxis {
  private MyPosition[] positions=null;

  public OlapAxis(Axis axis, OlapContext context) {
    List<Position> posi = axis.getPositions();
    // The array is sized to the position list, so an empty axis yields an empty array rather than
    // null.
    positions = new MyPosition[posi.size()];
    for (int i = 0; i < positions.length; i++) {
      // wrap each position
      positions[i] = new OlapPosition(posi.get(i), context);
    }
  }

  @Override
  public MyPosition[] getPositions() {
    return positions;
  }
}
