package com.veltevio.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts chosen entries of a zip file (such as an APK) into a folder.
 */
public class UnZipUtils {

    /**
     * isUpzipSucc is true when at least one file was extracted and nothing failed; upzipFilePaths
     * holds the extracted files' paths in the zip's entry order.
     */
    public static class UpZipResult {
        public boolean isUpzipSucc = false;
        public List<String> upzipFilePaths = new ArrayList<String>();
    }

    /**
     * Extracts every *.dex entry of the APK into outDir, each under its file name alone.
     */
    public static UpZipResult unzipDexFile(File apk, String outDir) {
        UpZipResult result = new UpZipResult();
        try (ZipFile zipFile = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Matches on the whole entry path, so a .dex in any folder counts. Case matters,
                // so X.DEX is skipped.
                if (entry.isDirectory() || !entry.getName().endsWith(".dex")) {
                    continue;
                }
                // Folders are dropped. Two entries with the same file name in different folders
                // write one file: the later one wins, and that path is listed twice.
                File outFile = new File(outDir, new File(entry.getName()).getName());
                extract(zipFile, entry, outFile);
                result.upzipFilePaths.add(outFile.getAbsolutePath());
            }
            // A zip with no dex entry gives false with an empty list.
            result.isUpzipSucc = !result.upzipFilePaths.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure, upzipFilePaths still holds the files written before it.
            result.isUpzipSucc = false;
        }
        return result;
    }

    /**
     * Extracts the entry named entryName into outDir. keepEntryPath true keeps the entry's folder
     * path under outDir; false writes the file under its file name alone.
     */
    public static UpZipResult unZipFiles(File zip, String outDir, String entryName, boolean keepEntryPath) {
        UpZipResult result = new UpZipResult();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            // A missing entry, or a folder entry, leaves isUpzipSucc false without throwing.
            if (entry != null && !entry.isDirectory()) {
                // With keepEntryPath, entry assets/a/b.bin goes to outDir/assets/a/b.bin; without
                // it, to outDir/b.bin.
                String name = keepEntryPath ? entry.getName() : new File(entry.getName()).getName();
                File outFile = new File(outDir, name);
                extract(zipFile, entry, outFile);
                result.upzipFilePaths.add(outFile.getAbsolutePath());
                result.isUpzipSucc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.isUpzipSucc = false;
        }
        return result;
    }

    private static void extract(ZipFile zipFile, ZipEntry entry, File outFile) throws Exception {
        File parent = outFile.getParentFile();
        // Creates the folders a new outDir or keepEntryPath needs. If mkdirs fails,
        // FileOutputStream throws below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file at outFile is overwritten.
        try (InputStream in = zipFile.getInputStream(entry);
             OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
