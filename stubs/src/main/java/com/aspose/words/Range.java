// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;

/** The text of a whole document (body paragraphs and table cells). */
public class Range {
    private final Document document;

    Range(Document document) {
        this.document = document;
    }

    /**
     * Replaces every occurrence of oldValue, also when Word has split it over several runs: the paragraph's
     * run texts are joined, replaced, and put into the first run (keeping its formatting); the others are emptied.
     */
    public int replace(String oldValue, String newValue, boolean matchCase, boolean wholeWord) {
        if (oldValue == null || oldValue.isEmpty()) {
            throw new IllegalArgumentException("oldValue must not be empty");
        }
        String regex = Pattern.quote(oldValue);
        if (wholeWord) {
            regex = "(?<![\\p{L}\\p{N}_])" + regex + "(?![\\p{L}\\p{N}_])";
        }
        Pattern pattern = Pattern.compile(regex, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        String replacement = Matcher.quoteReplacement(newValue == null ? "" : newValue);
        int count = 0;
        for (XWPFParagraph paragraph : document.paragraphs()) {
            List<XWPFRun> runs = paragraph.getRuns();
            StringBuilder joined = new StringBuilder();
            for (XWPFRun run : runs) {
                joined.append(runText(run));
            }
            Matcher matcher = pattern.matcher(joined);
            int found = 0;
            while (matcher.find()) {
                found++;
            }
            if (found == 0) {
                continue;
            }
            count += found;
            setRunText(runs.get(0), pattern.matcher(joined).replaceAll(replacement));
            for (int i = 1; i < runs.size(); i++) {
                setRunText(runs.get(i), "");
            }
        }
        return count;
    }

    private static String runText(XWPFRun run) {
        StringBuilder text = new StringBuilder();
        for (CTText t : run.getCTR().getTList()) {
            text.append(t.getStringValue());
        }
        return text.toString();
    }

    private static void setRunText(XWPFRun run, String text) {
        while (run.getCTR().sizeOfTArray() > 0) {
            run.getCTR().removeT(0);
        }
        if (!text.isEmpty()) {
            run.setText(text);
        }
    }
}
