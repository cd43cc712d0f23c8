/*
 * Delegates both directions to the barcode library's ScanContract: the options become its launch
 * intent, and the contents of its result are wrapped in a ResultData.
 */
package ui;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import app.result.ResultData;

/**
 * Starts the scanner named in the ScanOptions and returns what it read (null url when cancelled).
 */
public final class PickerContract extends ActivityResultContract<ScanOptions, ResultData> {
    private final ScanContract scan = new ScanContract();

    @Override
    public Intent createIntent(Context context, ScanOptions options) {
        return scan.createIntent(context, options);
    }

    @Override
    public ResultData parseResult(int resultCode, Intent intent) {
        // getContents is null when the scan was cancelled or returned nothing, so the ResultData
        // then carries null.
        return new ResultData(scan.parseResult(resultCode, intent).getContents());
    }
}
