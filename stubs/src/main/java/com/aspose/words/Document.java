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
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

/** A .docx document, saved as Word or as a plain-text PDF. */
public class Document {
    private static final float MARGIN = 72;

    final XWPFDocument docx;

    public Document(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            // Reads only .docx; Aspose.Words also loads binary .doc, RTF and other formats.
            docx = new XWPFDocument(in);
        }
    }

    public Range getRange() {
        return new Range(this);
    }

    /** SaveFormat.DOC writes the OOXML (.docx) bytes, which Word also opens under a .doc name; PDF the text. */
    public void save(String path, int saveFormat) throws IOException {
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        if (saveFormat == SaveFormat.PDF) {
            savePdf(file);
        } else {
            try (OutputStream out = new FileOutputStream(file)) {
                docx.write(out);
            }
        }
    }

    // Each body paragraph's text on A4 pages, wrapped to the page width, in its first run's size and its alignment.
    private void savePdf(File file) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            List<PDFont> fonts = new ArrayList<>();
            for (File fontFile : FontSettings.getDefaultInstance().pdfFonts()) {
                fonts.add(PDType0Font.load(pdf, fontFile));
            }
            PDRectangle a4 = PDRectangle.A4;
            float width = a4.getWidth() - 2 * MARGIN;
            float y = 0;
            PDPageContentStream out = null;
            // Only body paragraphs as plain text: tables, images and run formatting are left out,
            // where Aspose.Words renders the full layout.
            for (XWPFParagraph paragraph : docx.getParagraphs()) {
                Double runSize = paragraph.getRuns().isEmpty() ? null : paragraph.getRuns().get(0).getFontSizeAsDouble();
                float size = runSize != null ? runSize.floatValue() : 12;
                for (String line : wrap(fonts, size, width, paragraph.getText())) {
                    if (out == null || y - size * 1.5f < MARGIN) {
                        if (out != null) {
                            out.close();
                        }
                        PDPage page = new PDPage(a4);
                        pdf.addPage(page);
                        out = new PDPageContentStream(pdf, page);
                        y = a4.getHeight() - MARGIN;
                    }
                    y -= size * 1.5f;
                    float free = width - width(fonts, size, line);
                    ParagraphAlignment alignment = paragraph.getAlignment();
                    out.beginText();
                    out.newLineAtOffset(MARGIN + (alignment == ParagraphAlignment.CENTER ? free / 2 : alignment == ParagraphAlignment.RIGHT ? free : 0), y);
                    // runs of characters drawn with the same font (Chinese from the CJK font, Latin from the other)
                    for (int start = 0, end; start < line.length(); start = end) {
                        PDFont font = fontFor(fonts, line.codePointAt(start));
                        end = start;
                        while (end < line.length() && fontFor(fonts, line.codePointAt(end)) == font) {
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

    /** Splits where the next character would pass the width, dropping characters no font has (one line for an empty text). */
    private static List<String> wrap(List<PDFont> fonts, float size, float width, String text) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        float lineWidth = 0;
        for (int cp : text.replace('\t', ' ').replace('\n', ' ').codePoints().toArray()) {
            if (fontFor(fonts, cp) == null) {
                continue;
            }
            String ch = new String(Character.toChars(cp));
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
        return lines;
    }

    private static float width(List<PDFont> fonts, float size, String text) throws IOException {
        float width = 0;
        for (int cp : text.codePoints().toArray()) {
            width += fontFor(fonts, cp).getStringWidth(new String(Character.toChars(cp))) / 1000 * size;
        }
        return width;
    }

    /** The first font that has a glyph for the code point, or null. */
    private static PDFont fontFor(List<PDFont> fonts, int codePoint) {
        for (PDFont font : fonts) {
            try {
                font.encode(new String(Character.toChars(codePoint)));
                return font;
            } catch (IOException | IllegalArgumentException e) {
                // try the next font
            }
        }
        return null;
    }
}
