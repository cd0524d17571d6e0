/*
 * Static stream helpers. copy drains one stream into another through an 8 KB buffer and closes
 * both. decompressionZipFile walks a zip's entries in order, creating directories and writing each
 * file entry under destDir with the same kind of buffer.
 */
package com.norbetor.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具
 */
public class FMFileUtils {

    private FMFileUtils() {
    }

    /**
     * 把输入流全部写到输出流，完成后关闭两者
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed in finally, so they are closed after a read or write failure
            // as well as after success.
            in.close();
            out.close();
        }
    }

    /**
     * 把 zip 文件解压到目录中
     */
    public static void decompressionZipFile(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // getNextEntry positions the stream at the entry's data, so reading until -1 yields
            // only that entry's bytes.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are made here too, because a zip may list a file before its
                // directory entry, or without one.
                file.getParentFile().mkdirs();
                // An existing file at that path is truncated and overwritten.
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
