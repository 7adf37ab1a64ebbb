/*
 * Runs a one-shot camera scan screen. onCreate presets a cancelled result and arms a single decode
 * with this activity as the callback. onResume starts the camera only when permission is held and
 * asks for it otherwise, and onPause stops it. A refused permission finishes the screen, and
 * barcodeResult replaces the preset result before finishing.
 */
package com.beldavio.android_app.ui.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.beldavio.android_app.R
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans one QR code with the camera and returns its text under [EXTRA_BARCODE_VALUE] with
 * RESULT_OK. Back, or a refused camera permission, returns RESULT_CANCELED.
 */
class BarcodeScanningActivity : AppCompatActivity(), BarcodeCallback {

    private lateinit var barcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeView = DecoratedBarcodeView(this)
        barcodeView.setStatusText(getString(R.string.scan_qr_code))
        setContentView(barcodeView)
        // Set before scanning starts, so every exit without a scan returns it; barcodeResult
        // overrides it.
        setResult(Activity.RESULT_CANCELED)
        // decodeSingle hands just one result to barcodeResult, after which decoding stops.
        barcodeView.decodeSingle(this)
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), RC_CAMERA)
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the screen leaves the foreground, including while the
        // permission dialog is showing.
        barcodeView.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Granted: onResume runs again and starts the camera. Refused: nothing to scan with.
        if (requestCode == RC_CAMERA && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish()
        }
    }

    override fun barcodeResult(result: BarcodeResult) {
        val data = Intent()
        data.putExtra(EXTRA_BARCODE_VALUE, result.text)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val EXTRA_BARCODE_VALUE = "com.beldavio.extra.BARCODE_VALUE"
        /**
         * Used only to match this activity's own permission request in onRequestPermissionsResult.
         */
        private const val RC_CAMERA = 1
    }
}
