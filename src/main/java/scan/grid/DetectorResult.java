/*
 * Holds a sampled BitMatrix with its ResultPoint array; both are set once and returned as is.
 */
package scan.grid;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public class DetectorResult {
  private final BitMatrix bits;
  private final ResultPoint[] points;

  public DetectorResult(BitMatrix bits, ResultPoint[] points) {
    this.bits = bits;
    this.points = points;
  }

  public final BitMatrix getBits() {
    return this.bits;
  }

  public final ResultPoint[] getPoints() {
    return this.points;
  }
}
