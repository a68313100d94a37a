// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/** A .docx document, saved as Word or as a plain-text PDF. */
public class Document {
    private static final float MARGIN = 72;
    private static final float DEFAULT_FONT_SIZE = 12;

    final XWPFDocument docx;

    public Document(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            docx = new XWPFDocument(in);
        }
    }

    public Range getRange() {
        return new Range(this);
    }

    /** SaveFormat.DOC writes the OOXML (.docx) bytes, which Word also opens under a .doc name. */
    public void save(String path, int saveFormat) throws IOException {
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        if (saveFormat == SaveFormat.DOC) {
            try (OutputStream out = new FileOutputStream(file)) {
                docx.write(out);
            }
        } else if (saveFormat == SaveFormat.PDF) {
            savePdf(file);
        } else {
            throw new IllegalArgumentException("Unsupported save format: " + saveFormat);
        }
    }

    /** Body paragraphs and table-cell paragraphs, in document order. */
    List<XWPFParagraph> paragraphs() {
        List<XWPFParagraph> result = new ArrayList<>();
        collect(docx, result);
        return result;
    }

    private static void collect(IBody body, List<XWPFParagraph> result) {
        for (IBodyElement element : body.getBodyElements()) {
            if (element instanceof XWPFParagraph) {
                result.add((XWPFParagraph) element);
            } else if (element instanceof XWPFTable) {
                for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                    for (XWPFTableCell cell : row.getTableCells()) {
                        collect(cell, result);
                    }
                }
            }
        }
    }

    // Each paragraph's text on A4 pages, wrapped to the page width, in its first run's size and its alignment.
    private void savePdf(File file) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            List<PDFont> fonts = new ArrayList<>();
            for (File fontFile : FontSettings.getDefaultInstance().pdfFonts()) {
                fonts.add(PDType0Font.load(pdf, fontFile));
            }
            PDRectangle a4 = PDRectangle.A4;
            float width = a4.getWidth() - 2 * MARGIN;
            PDPageContentStream out = null;
            float y = 0;
            for (XWPFParagraph paragraph : paragraphs()) {
                Double runSize = paragraph.getRuns().isEmpty() ? null : paragraph.getRuns().get(0).getFontSizeAsDouble();
                float size = runSize != null ? runSize.floatValue() : DEFAULT_FONT_SIZE;
                float leading = size * 1.5f;
                for (String line : wrap(fonts, size, width, paragraph.getText())) {
                    if (out == null || y - leading < MARGIN) {
                        if (out != null) {
                            out.close();
                        }
                        PDPage page = new PDPage(a4);
                        pdf.addPage(page);
                        out = new PDPageContentStream(pdf, page);
                        y = a4.getHeight() - MARGIN;
                    }
                    y -= leading;
                    float x = MARGIN;
                    if (paragraph.getAlignment() == ParagraphAlignment.CENTER) {
                        x += (width - width(fonts, size, line)) / 2;
                    } else if (paragraph.getAlignment() == ParagraphAlignment.RIGHT) {
                        x += width - width(fonts, size, line);
                    }
                    out.beginText();
                    out.newLineAtOffset(x, y);
                    for (int start = 0, end; start < line.length(); start = end) {
                        PDFont font = fontFor(fonts, charAt(line, start));
                        end = start;
                        while (end < line.length() && fontFor(fonts, charAt(line, end)) == font) {
                            end += Character.charCount(line.codePointAt(end));
                        }
                        out.setFont(font, size);
                        out.showText(line.substring(start, end));
                    }
                    out.endText();
                }
            }
            if (out == null) {
                pdf.addPage(new PDPage(a4));
            } else {
                out.close();
            }
            pdf.save(file);
        }
    }

    /**
     * Splits at line breaks and wherever the next character would pass the width (an empty text gives one empty
     * line). Characters no font has become '?', or are dropped when no font has '?' either.
     */
    private static List<String> wrap(List<PDFont> fonts, float size, float width, String text) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String part : text.replace('\t', ' ').replace('\u00a0', ' ').split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            float lineWidth = 0;
            for (int i = 0; i < part.length(); ) {
                String ch = charAt(part, i);
                i += ch.length();
                if (fontFor(fonts, ch) == null) {
                    ch = "?";
                    if (fontFor(fonts, ch) == null) {
                        continue;
                    }
                }
                float chWidth = width(fonts, size, ch);
                if (line.length() > 0 && lineWidth + chWidth > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                    lineWidth = 0;
                }
                line.append(ch);
                lineWidth += chWidth;
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static float width(List<PDFont> fonts, float size, String text) throws IOException {
        float width = 0;
        for (int i = 0; i < text.length(); ) {
            String ch = charAt(text, i);
            width += fontFor(fonts, ch).getStringWidth(ch) / 1000 * size;
            i += ch.length();
        }
        return width;
    }

    private static String charAt(String text, int index) {
        return new String(Character.toChars(text.codePointAt(index)));
    }

    /** The first font that has a glyph for ch, or null. */
    private static PDFont fontFor(List<PDFont> fonts, String ch) {
        for (PDFont font : fonts) {
            try {
                font.encode(ch);
                return font;
            } catch (IOException | IllegalArgumentException e) {
                // try the next font
            }
        }
        return null;
    }
}
