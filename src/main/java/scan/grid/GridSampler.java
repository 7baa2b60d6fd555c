package scan.grid;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

public final class GridSampler extends com.google.zxing.common.GridSampler {

    @Override
    public BitMatrix sampleGrid(BitMatrix bitMatrix, int i, int i2, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10, float f11, float f12, float f13, float f14, float f15, float f16) throws NotFoundException {
        return sampleGrid(
                bitMatrix,
                i,
                i2,
                PerspectiveTransform.quadrilateralToQuadrilateral(f, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16));
    }

    @Override
    public BitMatrix sampleGrid(BitMatrix bitMatrix, int i, int i2, PerspectiveTransform perspectiveTransform) throws NotFoundException {
        // A grid with no rows or columns cannot be sampled.
        if (i <= 0 || i2 <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bitMatrix2 = new BitMatrix(i, i2);
        int i3 = i * 2;
        float[] fArr = new float[i3];
        for (int i4 = 0; i4 < i2; i4++) {
            float f = i4 + 0.5f;
            int i5 = 0;
            while (i5 < i3) {
                // Points are stored as interleaved x,y pairs. For i = 3, row 0 becomes [0.5,0.5,
                // 1.5,0.5, 2.5,0.5].
                fArr[i5] = (i5 / 2) + 0.5f;
                fArr[i5 + 1] = f;
                i5 += 2;
            }
            perspectiveTransform.transformPoints(fArr);
            com.google.zxing.common.GridSampler.checkAndNudgePoints(bitMatrix, fArr);
            int i6 = 0;
            while (i6 < i3) {
                try {
                    if (bitMatrix.get((int) fArr[i6], (int) fArr[i6 + 1])) {
                        bitMatrix2.set(i6 / 2, i4);
                    }
                    i6 += 2;
                } catch (ArrayIndexOutOfBoundsException unused) {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
        }
        return bitMatrix2;
    }
}
