/*
 * Adapts a BarcodeScanner to CameraX's per-frame analysis callback, passing each delivered image
 * to the scanner's static frame routine.
 */
package dev.renravex.mobile_scanner;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/** Hands each camera frame over to the scanner. */
public final class FrameAnalyzer implements ImageAnalysis.Analyzer {

	public final BarcodeScanner scanner;

	public FrameAnalyzer(BarcodeScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void analyze(ImageProxy imageProxy) {
		// The frame is never closed here, so CameraX withholds further frames until analyzeFrame
		// or its callees close it.
		BarcodeScanner.analyzeFrame(this.scanner, imageProxy);
	}
}
