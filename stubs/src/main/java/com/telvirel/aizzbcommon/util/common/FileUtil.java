// Stand-in for the platform's file helper: copies a packaged resource into the working folder.
package com.telvirel.aizzbcommon.util.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
    public static String jarResourceToProject(InputStream stream, String path) throws IOException {
        File file = new File(System.getProperty("user.dir"), path);
        file.getParentFile().mkdirs();
        try (InputStream in = stream) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getAbsolutePath();
    }
}
