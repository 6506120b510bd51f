package com.syrivel.android.core.utils.file;

import android.content.Context;
import android.content.res.AssetManager;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Where the show's files live and how they are read.
 * <ul>
 * <li>Release files (the show content the updater writes) lie under the release root
 * {@code <files dir>/release}; localized ones under {@code <release root>/<locale>}, the locale
 * being the user's current one ("en_US").</li>
 * <li>Localized asset directories are {@code <dir>/<locale>} inside the APK assets.</li>
 * <li>A chunked asset {@code <dir>/<name>} is the asset of that name, or its parts
 * {@code <name>.1}, {@code <name>.2}, ... joined in that order.</li>
 * </ul>
 */
public final class FileUtils {

    private static final String RELEASE_DIR = "release";
    private static final String DOWNLOAD_DIR = "download";

    private FileUtils() {
    }

    /**
     * Writes the chunked asset {@code dir/name} to the destination file, replacing it.
     */
    public static void copyChunkedFileFromAssetsToPath(Context context, String dir, String name, String destinationPath)
            throws IOException {
        AssetManager assets = context.getAssets();
        List<String> chunks = findChunks(assets.list(dir), name);
        if (chunks.isEmpty()) {
            throw new IOException("No asset " + FileUtil.concatFileName(dir, name));
        }
        File destination = new File(destinationPath);
        if (destination.getParentFile() != null) {
            destination.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(destination);
        try {
            for (String chunk : chunks) {
                InputStream in = assets.open(FileUtil.concatFileName(dir, chunk));
                try {
                    IOUtils.copy(in, out);
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * The asset named like the file comes first, then its numbered parts in numeric order.
     */
    private static List<String> findChunks(String[] assetNames, final String name) {
        List<String> chunks = new ArrayList<String>();
        if (assetNames == null) {
            return chunks;
        }
        Pattern part = Pattern.compile(Pattern.quote(name) + "\\.\\d+");
        for (String assetName : assetNames) {
            if (assetName.equals(name) || part.matcher(assetName).matches()) {
                chunks.add(assetName);
            }
        }
        Collections.sort(chunks, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return Long.compare(chunkNumber(left, name), chunkNumber(right, name));
            }
        });
        return chunks;
    }

    private static long chunkNumber(String chunk, String name) {
        return chunk.length() == name.length() ? 0 : Long.parseLong(chunk.substring(name.length() + 1));
    }

    public static String getReleaseRootPath(Context context) {
        return FileUtil.concatFileName(context.getFilesDir().getAbsolutePath(), RELEASE_DIR);
    }

    public static String getReleasedFilePath(Context context, String fileName) {
        return FileUtil.concatFileName(getReleaseRootPath(context), fileName);
    }

    public static String localizedReleaseFilePath(Context context, String fileName) {
        return FileUtil.concatFileName(getLocalizedReleaseDirPath(context), fileName);
    }

    private static String getLocalizedReleaseDirPath(Context context) {
        return FileUtil.concatFileName(getReleaseRootPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }

    /**
     * @return the content of the release file, "" when it cannot be read
     */
    public static String readReleaseFileContent(Context context, String fileName) {
        return readFileContent(getReleasedFilePath(context, fileName));
    }

    /**
     * @return the content of the localized release file, "" when it cannot be read
     */
    public static String readLocalizedReleaseFileContent(Context context, String fileName) {
        return readFileContent(localizedReleaseFilePath(context, fileName));
    }

    /**
     * @return the content of the asset, "" when it cannot be read
     */
    public static String readAssetFileContent(Context context, String assetPath) {
        try {
            return convertStreamToString(context.getAssets().open(assetPath));
        } catch (IOException exception) {
            Logger.getLogger().w(FileUtils.class, "Unable to read asset " + assetPath, exception);
            return "";
        }
    }

    /**
     * @return the asset directory named by the string resource, for the current locale
     */
    public static String getLocalizedAssetDirPath(int dirResId, Context context) {
        return FileUtil.concatFileName(context.getString(dirResId), LocaleService.getUserCurrentLocaleAsString(context));
    }

    /**
     * Lists the localized release files whose names start with the prefix and end with the
     * suffix, e.g. "news" and ".template" find "news.template" and "news_javascript.template".
     */
    public static File[] getFileWithNameRegex(Context context, String prefix, String suffix) {
        final Pattern pattern = Pattern.compile(Pattern.quote(prefix) + ".*" + Pattern.quote(suffix));
        File[] files = new File(getLocalizedReleaseDirPath(context)).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return pattern.matcher(name).matches();
            }
        });
        return files == null ? new File[0] : files;
    }

    public static String getDownloadFolderPath(Context context) {
        return FileUtil.concatFileName(context.getFilesDir().getAbsolutePath(), DOWNLOAD_DIR);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. A read error gives what was read.
     */
    public static String convertStreamToString(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IOUtils.copy(stream, out);
        } catch (IOException exception) {
            Logger.getLogger().w(FileUtils.class, "Unable to read stream", exception);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // already read
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readFileContent(String path) {
        try {
            return convertStreamToString(new FileInputStream(path));
        } catch (IOException exception) {
            Logger.getLogger().w(FileUtils.class, "Unable to read file " + path, exception);
            return "";
        }
    }
}
