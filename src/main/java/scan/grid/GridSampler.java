/*
 * Samples a perspective-corrected grid of bits out of a binary image for ZXing. The coordinate
 * overload builds a transform mapping the target quadrilateral onto the source one and delegates.
 * The other overload maps each cell centre, row by row, into the image and sets the bit when that
 * pixel is on.
 */
package scan.grid;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

public final class GridSampler extends com.google.zxing.common.GridSampler {

    @Override
    public BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY, float p1ToX, float p1ToY, float p2ToX, float p2ToY, float p3ToX, float p3ToY, float p4ToX, float p4ToY, float p1FromX, float p1FromY, float p2FromX, float p2FromY, float p3FromX, float p3FromY, float p4FromX, float p4FromY) throws NotFoundException {
        return sampleGrid(
                image,
                dimensionX,
                dimensionY,
                PerspectiveTransform.quadrilateralToQuadrilateral(p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY, p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY));
    }

    @Override
    public BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY, PerspectiveTransform transform) throws NotFoundException {
        // A zero or negative size is reported as not found rather than creating an empty matrix.
        if (dimensionX <= 0 || dimensionY <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = new BitMatrix(dimensionX, dimensionY);
        // Two floats per cell, one x and one y.
        int max = dimensionX * 2;
        float[] points = new float[max];
        for (int y = 0; y < dimensionY; y++) {
            // Adding 0.5 samples the centre of the cell rather than its corner.
            float yValue = y + 0.5f;
            int x = 0;
            while (x < max) {
                // Points are stored as interleaved x,y pairs. For dimensionX = 3, row 0 becomes [0.5,0.5,
                // 1.5,0.5, 2.5,0.5].
                points[x] = (x / 2) + 0.5f;
                points[x + 1] = yValue;
                x += 2;
            }
            // Transforms the row's points in place; checkAndNudgePoints then pulls points lying
            // just outside the image onto its edge and throws NotFoundException for points further
            // out.
            transform.transformPoints(points);
            com.google.zxing.common.GridSampler.checkAndNudgePoints(image, points);
            int index = 0;
            while (index < max) {
                try {
                    // The float coordinates are truncated to pixel indices.
                    if (image.get((int) points[index], (int) points[index + 1])) {
                        bits.set(index / 2, y);
                    }
                    index += 2;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
        }
        return bits;
    }
}
