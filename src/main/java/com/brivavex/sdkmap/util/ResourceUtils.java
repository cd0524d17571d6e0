/*
 * Manages the SDK's theme and offline locate files on disk. It builds paths under FMDataManager's
 * theme and map directories, copies assets to files, unpacks zips with FMFileUtils, and deletes
 * directory trees. ensureTheme returns a theme file path and extracts the bundled theme.zip only
 * when that file is missing. initLocateData does the same for LocateDatas.zip under external
 * storage, keyed on two marker files. Both extractions copy the archive, unzip it, delete it, then
 * unzip and delete any nested .zip at the top level of the target folder.
 */
package com.brivavex.sdkmap.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.norbetor.android.data.FMDataManager;
import com.norbetor.android.utils.FMFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 资源拷贝工具
 */

public class ResourceUtils {

    public static String getThemeDirectory() {
        // Same 2017 folder that getThemeAssetPath checks, so deleting it on a theme version change
        // forces re-extraction.
        return FMDataManager.getFMThemeResourceDirectory() + "2017" + File.separator;
    }

    public static String getThemeAssetPath(Context context) {
        return ensureTheme(context, "2017");
    }

    public static String readAssetText(Context context, String assetPath) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(assetManager.open(assetPath), "UTF-8"));

            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with no separator. On an
                // IOException, whatever was already read is discarded and an empty string is
                // returned.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        }

        return stringBuilder.toString().trim();
    }

    public static String getThemePath(String themename) {
        // For theme name 2017 this gives the theme directory followed by 2017/2017.theme.
        return FMDataManager.getFMThemeResourceDirectory() + themename + File.separator + themename + ".theme";
    }

    public static void copyAsset(Context context, String assetPath, String newPath) throws IOException {
        File file = new File(newPath);
        File pf = file.getParentFile();
        if (pf != null && !pf.exists()) {
            pf.mkdirs();
        }

        // An existing file is never overwritten, so both extractions delete the archive afterwards
        // so that the next copy is not skipped.
        if (!file.exists()) {
            file.createNewFile();
            InputStream is = context.getAssets().open(assetPath);
            // Copies in 1 KB chunks, and both streams are closed in finally even if a write fails.
            OutputStream fos = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];

            int nbRead;
            try {
                while ((nbRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, nbRead);
                }

                fos.flush();
            } finally {
                is.close();
                fos.close();
            }
        }

    }

    public static String getMapDirectory() {
        return FMDataManager.getFMMapResourceDirectory();
    }

    public static String ensureTheme(Context context, String themename) {
        String themePath = getThemePath(themename);
        if (!(new File(themePath)).exists()) {
            ResourceUtils.extractThemes(context);
        }

        return themePath;
    }

    /**
     * Copies theme.zip out of the assets and unzips it into the theme directory, then deletes the
     * archive. Next it unzips and deletes every .zip found at the top level. An IOException is
     * logged and swallowed, which can leave partial output; the archive is deleted, so the next
     * call copies it again.
     */
    public static void extractThemes(Context context) {
        String directory = FMDataManager.getFMThemeResourceDirectory();

        String themeArchivePath = directory + "theme.zip";
        try {
            copyAsset(context, "theme.zip", themeArchivePath);
            FMFileUtils.decompressionZipFile(new File(themeArchivePath), directory);
            deleteRecursive(themeArchivePath);
            File file = new File(directory);
            File[] filelist = file.listFiles();
            for (File f : filelist) {
                if (f.isFile() && f.getName().endsWith(".zip")) {
                    String t_filepath = f.getAbsolutePath();
                    File t_file = new File(f.getName().replace(".zip", ""));
                    if (!t_file.exists()) {
                        FMFileUtils.decompressionZipFile(new File(t_filepath), directory);
                    }
                    deleteRecursive(t_filepath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            deleteRecursive(themeArchivePath);
        }

    }

    /**
     * Returns true when the path was deleted or did not exist, and false only for a null name. The
     * individual delete results are not checked, so true does not prove removal.
     */
    public static boolean deleteRecursive(String fileName) {
        boolean result = false;
        if (fileName != null) {
            File file = new File(fileName);
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();

                    // Files are deleted directly and subfolders recursively before the folder
                    // itself, since File.delete removes only empty directories.
                    for (int i = 0; i < files.length; ++i) {
                        if (files[i].isDirectory()) {
                            deleteRecursive(files[i].getAbsolutePath());
                        } else {
                            files[i].delete();
                        }
                    }
                }

                file.delete();
                result = true;
            } else {
                result = true;
            }
        }

        return result;
    }


    /**
     * 解压离线定位数据
     *
     * @param context
     */
    public static void initLocateData(Context context) {

        String path = Environment.getExternalStorageDirectory() + File.separator
                + "BrivaVex_Joysuch" + File.separator;

        File judgeFile = new File(path + "LocateDatas" + File.separator + "BuildJudgement" + File.separator + "buildingjudge.jsbj");

        File locationFile = new File(path + "LocateDatas" + File.separator + "IndoorLocation" + File.separator + "100147100147.jslp");

        // When both marker files exist, the data counts as already unpacked and nothing is done.
        if (judgeFile.exists() && locationFile.exists()) {
            return;
        }
        // path is never null here, so deleteRecursive returns true and execution continues after
        // the folder is cleared.
        if (!deleteRecursive(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            // Recreates the folder that the archive is written into and unpacked into.
            file.mkdirs();
        }
        String locateArchivePath = path + "LocateDatas.zip";
        try {
            copyAsset(context, "LocateDatas.zip", locateArchivePath);
            FMFileUtils.decompressionZipFile(new File(locateArchivePath), path);
            deleteRecursive(locateArchivePath);
            File f_data = new File(path);
            File[] filelist = f_data.listFiles();
            for (File f : filelist) {
                if (f.isFile() && f.getName().endsWith(".zip")) {
                    String t_filepath = f.getAbsolutePath();
                    File t_file = new File(f.getName().replace(".zip", ""));
                    if (!t_file.exists()) {
                        FMFileUtils.decompressionZipFile(new File(t_filepath), path);
                    }
                    deleteRecursive(t_filepath);
                }
            }
        } catch (IOException e) {
            // Errors are only logged, and the archive is not deleted on this path.
            e.printStackTrace();
        }

    }

}
