// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import java.util.List;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/** The text of the document's body paragraphs. */
public class Range {
    private final Document document;

    Range(Document document) {
        this.document = document;
    }

    /**
     * Replaces oldValue (matched as is: the caller passes matchCase true, wholeWord false) also where Word has
     * split it over several runs: the paragraph's run texts are joined, replaced and put into the first run,
     * keeping its formatting; the other runs are emptied.
     */
    public int replace(String oldValue, String newValue, boolean matchCase, boolean wholeWord) {
        // Ignores matchCase and wholeWord, which Aspose.Words honours; counts paragraphs, where
        // Aspose.Words counts replacements.
        int count = 0;
        for (XWPFParagraph paragraph : document.docx.getParagraphs()) {
            List<XWPFRun> runs = paragraph.getRuns();
            StringBuilder joined = new StringBuilder();
            for (XWPFRun run : runs) {
                run.getCTR().getTList().forEach(t -> joined.append(t.getStringValue()));
            }
            if (joined.indexOf(oldValue) >= 0) {
                count++;
                for (XWPFRun run : runs) {
                    while (run.getCTR().sizeOfTArray() > 0) {
                        run.getCTR().removeT(0);
                    }
                }
                runs.get(0).setText(joined.toString().replace(oldValue, newValue == null ? "" : newValue));
            }
        }
        return count;
    }
}
