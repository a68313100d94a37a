// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;

/** Inserts content at a bookmark. */
public class DocumentBuilder {
    private static final Pattern IGNORED = Pattern.compile("(?is)<(head|style|script)\\b.*?</\\1\\s*>");
    private static final Pattern BLOCK_BREAK = Pattern.compile("(?i)<br\\s*/?>|</?(p|div|h[1-6]|li|tr|table|ul|ol|blockquote)\\b[^>]*>");
    private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(?:[xX]([0-9a-fA-F]{1,6})|([0-9]{1,7}));");

    private final Document document;
    private XWPFParagraph bookmarkParagraph;

    public DocumentBuilder(Document doc) {
        this.document = doc;
    }

    /** Remembers the paragraph where the named bookmark starts; returns whether it was found. */
    public boolean moveToBookmark(String name) {
        for (XWPFParagraph paragraph : document.paragraphs()) {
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
     * Adds one paragraph per text block of the HTML (p, div, br, ...) just before the bookmark's paragraph,
     * in order, with that paragraph's properties; without a bookmark they go at the end of the document.
     */
    public void insertHtml(String html) {
        for (String text : textBlocks(html)) {
            XWPFParagraph paragraph;
            if (bookmarkParagraph == null) {
                paragraph = document.docx.createParagraph();
            } else {
                try (XmlCursor cursor = bookmarkParagraph.getCTP().newCursor()) {
                    paragraph = bookmarkParagraph.getBody().insertNewParagraph(cursor);
                }
                if (bookmarkParagraph.getCTP().isSetPPr()) {
                    paragraph.getCTP().setPPr(bookmarkParagraph.getCTP().getPPr());
                }
            }
            paragraph.createRun().setText(text);
        }
    }

    static List<String> textBlocks(String html) {
        String text = IGNORED.matcher(html).replaceAll("").replaceAll("\\s+", " ");
        text = BLOCK_BREAK.matcher(text).replaceAll("\n").replaceAll("<[^>]*>", "");
        List<String> blocks = new ArrayList<>();
        for (String block : decodeEntities(text).split("\n")) {
            if (!block.trim().isEmpty()) {
                blocks.add(block.trim());
            }
        }
        return blocks;
    }

    private static String decodeEntities(String text) {
        text = text.replace("&nbsp;", "\u00a0").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'");
        Matcher matcher = NUMERIC_ENTITY.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            int codePoint = matcher.group(1) != null ? Integer.parseInt(matcher.group(1), 16) : Integer.parseInt(matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(new String(Character.toChars(codePoint))));
        }
        matcher.appendTail(result);
        return result.toString().replace("&amp;", "&");
    }
}
