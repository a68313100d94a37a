// Stand-in for Aspose.Words (not available from any registry), built on Apache POI and PDFBox.
package com.aspose.words;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;

/** Where PDF saving finds its TrueType fonts: one with Chinese glyphs and, when that one has no Latin letters, one with them. */
public class FontSettings {
    private static final FontSettings DEFAULT = new FontSettings();
    private static final Pattern STYLED = Pattern.compile("(?i).*(bold|italic|oblique|light|mono|math|condensed).*");

    private String folder = "/usr/share/fonts";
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

    /** A .ttf with '中' (a "Fallback" one first, e.g. DroidSansFallback) and, when it lacks 'A', a regular-looking .ttf with 'A'. */
    synchronized List<File> pdfFonts() throws IOException {
        if (pdfFonts == null) {
            List<File> files;
            try (Stream<Path> paths = Files.walk(Paths.get(folder), recursive ? Integer.MAX_VALUE : 1)) {
                files = paths.map(Path::toFile).filter(f -> f.getName().toLowerCase().endsWith(".ttf")).collect(Collectors.toList());
            }
            File cjk = firstWithGlyph(files, '中', f -> !f.getName().toLowerCase().contains("fallback"));
            if (cjk == null) {
                // Throws when no font has Chinese glyphs; Aspose.Words substitutes a font and
                // carries on.
                throw new IOException("No TrueType font with Chinese glyphs in " + folder);
            }
            File latin = hasGlyph(cjk, 'A') ? null : firstWithGlyph(files, 'A', f -> STYLED.matcher(f.getName()).matches());
            pdfFonts = latin == null ? List.of(cjk) : List.of(cjk, latin);
        }
        return pdfFonts;
    }

    private static File firstWithGlyph(List<File> files, char ch, Predicate<File> tryLater) {
        return files.stream().sorted(Comparator.comparing(tryLater::test).thenComparing(File::getPath))
                .filter(f -> hasGlyph(f, ch)).findFirst().orElse(null);
    }

    private static boolean hasGlyph(File file, char ch) {
        try (TrueTypeFont font = new TTFParser().parse(file)) {
            return font.getUnicodeCmapLookup().getGlyphId(ch) > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
