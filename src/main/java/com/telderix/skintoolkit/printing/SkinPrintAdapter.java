package com.telderix.skintoolkit.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.telderix.skintoolkit.skins.SkinConfiguration;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a skin on one page: its texture, as large as fits, without smoothing.
 */
public class SkinPrintAdapter extends PrintDocumentAdapter {
    private final Context context;
    private final SkinConfiguration configuration;
    private final Bitmap skin;
    private PrintAttributes attributes;

    public SkinPrintAdapter(Context context, SkinConfiguration configuration, Bitmap skin) {
        this.context = context;
        this.configuration = configuration;
        this.skin = skin;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        attributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        callback.onLayoutFinished(new PrintDocumentInfo.Builder("skin.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(1)
                .build(), !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        PdfDocument.Page page = document.startPage(0);
        Canvas canvas = page.getCanvas();
        int scale = Math.max(1, Math.min(canvas.getWidth() / skin.getWidth(), canvas.getHeight() / skin.getHeight()));
        int left = (canvas.getWidth() - skin.getWidth() * scale) / 2;
        int top = (canvas.getHeight() - skin.getHeight() * scale) / 2;
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        canvas.drawBitmap(skin, null, new Rect(left, top, left + skin.getWidth() * scale, top + skin.getHeight() * scale), paint);
        document.finishPage(page);
        try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            document.writeTo(out);
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
        } finally {
            document.close();
        }
    }
}
