// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

/** Output formats understood by {@link Document#save(String, int)}. */
public final class SaveFormat {
    /**
     * Only DOC and PDF exist here; the Aspose SaveFormat defines many more formats.
     */
    public static final int DOC = 10;
    public static final int PDF = 40;

    private SaveFormat() {
    }
}
