// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;

/** Where PDF saving looks for TrueType fonts: one with Chinese glyphs and one with Latin glyphs. */
public class FontSettings {
    private static final FontSettings DEFAULT = new FontSettings();
    private static final String[] SYSTEM_FOLDERS = {"/usr/share/fonts", "C:/Windows/Fonts"};
    private static final Pattern STYLED = Pattern.compile("(?i).*(bold|italic|oblique|light|mono|math|condensed).*");

    private String folder;
    private boolean recursive = true;
    private List<File> pdfFonts;

    public static FontSettings getDefaultInstance() {
        return DEFAULT;
    }

    public synchronized void setFontsFolder(String folder, boolean recursive) {
        this.folder = folder;
        this.recursive = recursive;
        this.pdfFonts = null;
    }

    /**
     * A .ttf with a glyph for '中' (names with "Fallback" first) and, when that one lacks Latin letters
     * (DroidSansFallback has none), a regular-looking .ttf with a glyph for 'A'.
     * Looks in the fonts folder, or in the system font folders when none was set.
     */
    synchronized List<File> pdfFonts() throws IOException {
        if (pdfFonts == null) {
            String[] folders = folder != null ? new String[] {folder} : SYSTEM_FOLDERS;
            List<File> files = new ArrayList<>();
            for (String dir : folders) {
                files.addAll(ttfFiles(new File(dir), folder == null || recursive));
            }
            File cjk = firstWithGlyph(files, '中', f -> !f.getName().toLowerCase().contains("fallback"));
            if (cjk == null) {
                throw new IOException("No TrueType font with Chinese glyphs found in " + String.join(", ", folders));
            }
            File latin = hasGlyph(cjk, 'A') ? null : firstWithGlyph(files, 'A', f -> STYLED.matcher(f.getName()).matches());
            pdfFonts = latin == null ? List.of(cjk) : List.of(cjk, latin);
        }
        return pdfFonts;
    }

    // .ttc/.otf are skipped: PDFBox cannot load them as a single TrueType font.
    private static List<File> ttfFiles(File dir, boolean recursive) throws IOException {
        if (!dir.isDirectory()) {
            return List.of();
        }
        try (Stream<Path> paths = Files.walk(dir.toPath(), recursive ? Integer.MAX_VALUE : 1)) {
            return paths.map(Path::toFile)
                    .filter(f -> f.isFile() && f.getName().toLowerCase().endsWith(".ttf"))
                    .collect(Collectors.toList());
        }
    }

    private static File firstWithGlyph(List<File> files, char ch, Predicate<File> tryLater) {
        return files.stream()
                .sorted(Comparator.comparing(tryLater::test).thenComparing(File::getPath))
                .filter(f -> hasGlyph(f, ch))
                .findFirst().orElse(null);
    }

    private static boolean hasGlyph(File file, char ch) {
        try (TrueTypeFont font = new TTFParser().parse(file)) {
            return font.getUnicodeCmapLookup().getGlyphId(ch) > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
