// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;

/** Inserts content at a bookmark. */
public class DocumentBuilder {
    private final Document document;
    private XWPFParagraph bookmarkParagraph;

    public DocumentBuilder(Document doc) {
        this.document = doc;
    }

    /** Remembers the paragraph where the named bookmark starts; returns whether it was found. */
    public boolean moveToBookmark(String name) {
        for (XWPFParagraph paragraph : document.docx.getParagraphs()) {
            for (CTBookmark bookmark : paragraph.getCTP().getBookmarkStartList()) {
                if (bookmark.getName().equals(name)) {
                    bookmarkParagraph = paragraph;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one paragraph per text block of the HTML (p, div, br, li, h1..h6) just before the bookmark's paragraph,
     * in order; without a bookmark they go at the end of the document.
     */
    public void insertHtml(String html) {
        // Keeps only plain text, one paragraph per block, unlike Aspose.Words, which inserts the
        // HTML with its formatting at the cursor.
        String text = html.replaceAll("(?is)<(head|style|script)\\b.*?</\\1\\s*>", "").replaceAll("\\s+", " ")
                .replaceAll("(?i)<br\\s*/?>|</?(p|div|h[1-6]|li)\\b[^>]*>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        for (String block : text.split("\n")) {
            if (block.isBlank()) {
                continue;
            }
            XWPFParagraph paragraph;
            if (bookmarkParagraph == null) {
                paragraph = document.docx.createParagraph();
            } else {
                try (XmlCursor cursor = bookmarkParagraph.getCTP().newCursor()) {
                    paragraph = bookmarkParagraph.getBody().insertNewParagraph(cursor);
                }
            }
            paragraph.createRun().setText(block.trim());
        }
    }
}
