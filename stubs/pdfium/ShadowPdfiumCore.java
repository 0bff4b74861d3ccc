/*
 * Stand-in for pdfium's native renderer, which is built for Android and does not load on the JVM:
 * a Robolectric shadow of com.shockwave.pdfium.PdfiumCore that replaces the native calls PDFView
 * makes. It reads the document that PDFView opens with PDFBox for its page count, page sizes, title
 * and bookmarks, and draws nothing.
 */
package pdfium;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {
    /** Files handed to getNumFd, waiting for nativeOpenDocument. */
    private static final Map<Integer, ParcelFileDescriptor> files = new ConcurrentHashMap<>();
    /** What each handle given to PdfiumCore stands for: a PDDocument, a PDPage or a PDOutlineItem. */
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    private static long newHandle(Object object) {
        long handle = nextHandle.getAndIncrement();
        handles.put(handle, object);
        return handle;
    }

    private static Long bookmarkHandle(PDOutlineItem item) {
        return item == null ? null : newHandle(item);
    }

    /** Pixel size of a page at the given dpi, from its crop box in points and its rotation. */
    private static Size pixelSize(PDPage page, int dpi) {
        PDRectangle box = page.getCropBox();
        int width = (int) (box.getWidth() * dpi / 72);
        int height = (int) (box.getHeight() * dpi / 72);
        return page.getRotation() % 180 == 0 ? new Size(width, height) : new Size(height, width);
    }

    private static PDDocument document(long docPtr) {
        return (PDDocument) handles.get(docPtr);
    }

    /**
     * Returns a counter key that only this shadow's nativeOpenDocument understands, whereas
     * PdfiumCore reads the descriptor's own number.
     */
    @Implementation
    protected static int getNumFd(ParcelFileDescriptor fd) {
        int key = nextHandle.getAndIncrement();
        files.put(key, fd);
        return key;
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        FileChannel channel = new FileInputStream(files.remove(fd).getFileDescriptor()).getChannel();
        ByteBuffer content = ByteBuffer.allocate((int) channel.size());
        while (content.hasRemaining() && channel.read(content, content.position()) >= 0) {
        }
        return newHandle(Loader.loadPDF(content.array(), password == null ? "" : password));
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) throws IOException {
        document(docPtr).close();
        handles.remove(docPtr);
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return document(docPtr).getNumberOfPages();
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        return newHandle(document(docPtr).getPage(pageIndex));
    }

    /**
     * Only forgets the handle, whereas pdfium frees the native page.
     */
    @Implementation
    protected void nativeClosePage(long pagePtr) {
        handles.remove(pagePtr);
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        return pixelSize(document(docPtr).getPage(pageIndex), dpi);
    }

    /**
     * Empty body: the bitmap is left untouched, whereas pdfium renders the page into it.
     */
    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long docPtr, String tag) {
        return document(docPtr).getDocumentInformation().getCOSObject().getString(COSName.getPDFName(tag));
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long docPtr, Long bookmarkPtr) {
        if (bookmarkPtr != null) {
            return bookmarkHandle(((PDOutlineItem) handles.get(bookmarkPtr)).getFirstChild());
        }
        PDDocumentOutline outline = document(docPtr).getDocumentCatalog().getDocumentOutline();
        return outline == null ? null : bookmarkHandle(outline.getFirstChild());
    }

    @Implementation
    protected Long nativeGetSiblingBookmark(long docPtr, long bookmarkPtr) {
        return bookmarkHandle(((PDOutlineItem) handles.get(bookmarkPtr)).getNextSibling());
    }

    @Implementation
    protected String nativeGetBookmarkTitle(long bookmarkPtr) {
        return ((PDOutlineItem) handles.get(bookmarkPtr)).getTitle();
    }

    @Implementation
    protected long nativeGetBookmarkDestIndex(long docPtr, long bookmarkPtr) throws IOException {
        PDDocument document = document(docPtr);
        PDPage page = ((PDOutlineItem) handles.get(bookmarkPtr)).findDestinationPage(document);
        return page == null ? -1 : document.getPages().indexOf(page);
    }
}
