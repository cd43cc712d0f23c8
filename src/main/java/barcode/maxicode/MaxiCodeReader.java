/*
 * Reads a MaxiCode by taking the bounding box of the black pixels and resampling it into a 30 by
 * 33 module grid for the zxing MaxiCode Decoder. The decoded text, raw bytes and optional
 * error-correction level become a Result with no result points.
 */
package barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import java.util.Map;

public final class MaxiCodeReader implements Reader {
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap bitmap) throws ChecksumException, FormatException, NotFoundException {
        return decode(bitmap, null);
    }

    @Override
    public Result decode(BinaryBitmap bitmap, Map hints) throws ChecksumException, FormatException, NotFoundException {
        BitMatrix matrix = bitmap.getBlackMatrix();
        int[] enclosingRectangle = matrix.getEnclosingRectangle();
        // With no black pixels there is no enclosing rectangle, and the method throws
        // NotFoundException.
        if (enclosingRectangle != null) {
            int left = enclosingRectangle[0];
            int top = enclosingRectangle[1];
            int width = enclosingRectangle[2];
            int height = enclosingRectangle[3];
            BitMatrix bits = new BitMatrix(30, 33);
            for (int y = 0; y < 33; y++) {
                // Each of the 33 rows samples the middle of its band: with height 66 and y 0, iy
                // is min((0 + 33) / 33, 65) + top, which is top + 1.
                int iy = Math.min(((height * y) + (height / 2)) / 33, height - 1) + top;
                for (int x = 0; x < 30; x++) {
                    // Odd rows shift half a module right to follow the offset rows. With width 60,
                    // x 0 and y 1, the column is (30 + 30 + 0) / 30 = 2 past left, while y 0 gives
                    // 1; min clamps the column to the box.
                    if (matrix.get(Math.min(((((y & 1) * width) / 2) + (width / 2) + (x * width)) / 30, width - 1) + left, iy)) {
                        bits.set(x, y);
                    }
                }
            }
            DecoderResult decoderResult = this.decoder.decode(bits);
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            return result;
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
